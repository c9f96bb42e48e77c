package com.zalmera.kolonbase.api.vo

/**
 * nameSearch is "Y" whenever a caller leaves it out.
 */
data class EmployeeSearchRequest(
    val companyCd: String,
    val searchKeyword: String,
    val nameSearch: String = "Y"
) {
    /** The wrapper's search (ApiWrapper) names the company searchCompany. */
    constructor(searchCompany: String, searchKeyword: String) : this(searchCompany, searchKeyword, "Y")
}
