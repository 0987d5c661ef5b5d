/*
 * Sealed set of singleton ad kinds, with getAdId mapping each kind to the numeric ad id passed to
 * the ad library constructors.
 */
package com.valtania.app.ad

sealed class AdType {

    companion object {
        /**
         * The when is exhaustive over the sealed subclasses, so it needs no else branch, and
         * adding a subclass fails to compile until it gets a case here.
         */
        fun getAdId(type: AdType): Long {
            return when (type) {
                AdSplash -> {
                    "0000000000000000001".toLong()
                }
                AdReward -> {
                    "0000000000000000002".toLong()
                }
                AdBanner -> {
                    "0000000000000000003".toLong()
                }
                AdSingleInfoFlow -> {
                    "0000000000000000004".toLong()
                }
                AdInsertScreen -> {
                    0L
                }

            }
        }
    }


    object AdReward : AdType()

    object AdBanner : AdType()

    object AdSingleInfoFlow : AdType()

    object AdSplash : AdType()

    object AdInsertScreen : AdType()

}
