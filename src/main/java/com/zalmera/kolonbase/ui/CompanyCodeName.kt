/*
 * Maps company code strings to display names and tests codes against two fixed constants, all
 * through companion-object functions that need no instance.
 */
package com.zalmera.kolonbase.ui

class CompanyCodeName {

    companion object {

        fun isGlobbalTissueGene(companyCd:String):Boolean{
            return companyCd== GLOBAL_TISSUE_GENE
        }

        fun isTissueGene(companyCd:String):Boolean{
            // TGI is also a key in getCompanyName, so a code can pass this test and get a name,
            // while KTG has no entry there and reaches the else branch.
            return companyCd== TISSUE_GENE
        }

        fun getCompanyName(company_cd:String):String{
            // Matching is exact and case-sensitive, so unknown codes, lowercase variants included,
            // reach else. CSH and NONCODE map to the same name.
            return when(company_cd) {
                "KAC" -> "샘플카정비"
                "KAF" -> "샘플섬유"
                "KAM" -> "샘플자동차"
                "KAP" -> "샘플모빌리티"
                "KAT" -> "샘플차량판매"
                "KBI" -> "샘플폼소재"
                "KDA" -> "샘플복합재"
                "CSH" -> "샘플그룹"
                "NONCODE" -> "샘플그룹"
                "KEC" -> "샘플건설"
                "KES" -> "샘플에코"
                "KFM" -> "샘플신소재"
                "KGT" -> "샘플부품"
                "KHR" -> "샘플리조트"
                "KHV" -> "샘플주거"
                "KIB" -> "SAMPLE VIETNAM PLANT"
                "KIC" -> "샘플패션"
                "KII" -> "샘플산업"
                "KLS" -> "샘플바이오"
                "KPC" -> "샘플약품"
                "KTP" -> "샘플수지"
                "LS" -> "샘플정보통신"
                "MOD" -> "샘플레저"
                "NBG" -> "샘플식품"
                "SWM" -> "샘플베이커리"
                "TGI" -> "샘플유전자"
                "KFNT" -> "샘플외식"
                "IPP" -> "샘플캐피탈"
                "WHCC" -> "샘플골프"
                else -> ""
            }
        }

        const val GLOBAL_TISSUE_GENE = "KTG"
        const val TISSUE_GENE = "TGI"
    }
}
