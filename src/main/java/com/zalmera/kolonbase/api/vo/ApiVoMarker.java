/*
 * Empty public class declaring no fields, methods or explicit constructor.
 */
package com.zalmera.kolonbase.api.vo;

public class ApiVoMarker {
}
