/*
 * Converts between country and locale identifiers in four forms: enum constants, upper-case
 * two-letter or underscore-joined strings, integer codes, and java.util.Locale. Each COUNTRY and
 * LOCALE constant maps itself outward through its own when-tables, and the NXPLocale functions map
 * strings and integers back through matching tables. Most constants come back as themselves after
 * a round trip, but the Spanish locale group collapses onto ES_419, and a few other locale strings
 * are folded into a neighbouring constant. Anything a table does not list lands on ETC. ETC's
 * outward mappings read the JVM default locale at call time, which is the only state these
 * functions depend on, so no call order is needed.
 */
package com.callalin.core_ktx.localization

import java.util.Locale

/**
 * Holds no fields; every function is a pure table lookup, apart from the ETC fallbacks that ask
 * Locale.getDefault() each time they run.
 */
object NXPLocale {
    /**
     * One constant per territory, plus ETC as the catch-all. The declaration order matches the
     * branch order of both when-tables below, which makes a missing row easy to spot. A new
     * constant needs a branch in getCountryCode, getCountryCodeNumber, NXPLocale.getCountryCode
     * and getCountryFromCodeNumber. Without the first two it falls into their else branches and
     * answers like ETC. Without the last two, its string or number parses to ETC.
     */
    enum class COUNTRY {
        Afghanistan,
        /**
         * This identifier uses a non-ASCII letter. Kotlin accepts it, and every table refers to it
         * by that exact spelling, so the source must be read in an encoding that keeps the letter
         * intact.
         */
        ÅlandIslands,
        Albania,
        Algeria,
        AmericanSamoa,
        Andorra,
        Angola,
        Anguilla,
        Antarctica,
        AntiguaandBarbuda,
        Argentina,
        Armenia,
        Aruba,
        Australia,
        Austria,
        Azerbaijan,
        Bahamas,
        Bahrain,
        Bangladesh,
        Barbados,
        Belarus,
        Belgium,
        Belize,
        Benin,
        Bermuda,
        Bhutan,
        Bolivia,
        BonaireSintEustatiusandSaba,
        BosniaandHerzegovina,
        Botswana,
        BouvetIsland,
        Brazil,
        BritishIndianOceanTerritory,
        BruneiDarussalam,
        Bulgaria,
        BurkinaFaso,
        Burundi,
        CaboVerde,
        Cambodia,
        Cameroon,
        Canada,
        CaymanIslands,
        CentralAfricanRepublic,
        Chad,
        Chile,
        China,
        ChristmasIsland,
        CocosIslands,
        Colombia,
        Comoros,
        Congo,
        DemocraticRepublicoftheCongo,
        CookIslands,
        CostaRica,
        IvoryCoast,
        Croatia,
        Cuba,
        Curacao,
        Cyprus,
        Czechia,
        Denmark,
        Djibouti,
        Dominica,
        DominicanRepublic,
        Ecuador,
        Egypt,
        ElSalvador,
        EquatorialGuinea,
        Eritrea,
        Estonia,
        Ethiopia,
        FalklandIslands,
        FaroeIslands,
        Fiji,
        Finland,
        France,
        FrenchGuiana,
        FrenchPolynesia,
        FrenchSouthernTerritories,
        Gabon,
        Gambia,
        Georgia,
        Germany,
        Ghana,
        Gibraltar,
        Greece,
        Greenland,
        Grenada,
        Guadeloupe,
        Guam,
        Guatemala,
        Guernsey,
        Guinea,
        GuineaBissau,
        Guyana,
        Haiti,
        HeardIslandandMcDonaldIslands,
        HolySee,
        Honduras,
        HongKong,
        Hungary,
        Iceland,
        India,
        Indonesia,
        Iran,
        Iraq,
        Ireland,
        IsleofMan,
        Israel,
        Italy,
        Jamaica,
        Japan,
        Jersey,
        Jordan,
        Kazakhstan,
        Kenya,
        Kiribati,
        NorthKorea,
        /**
         * Korea is paired with KR and 410, and NorthKorea with KP and 408, in all four tables.
         * Swapping one pair in only one table would break the round trip for both constants.
         */
        Korea,
        Kosovo,
        Kuwait,
        Kyrgyzstan,
        Laos,
        Latvia,
        Lebanon,
        Lesotho,
        Liberia,
        Libya,
        Liechtenstein,
        Lithuania,
        Luxembourg,
        Macao,
        Macedonia,
        Madagascar,
        Malawi,
        Malaysia,
        Maldives,
        Mali,
        Malta,
        MarshallIslands,
        Martinique,
        Mauritania,
        Mauritius,
        Mayotte,
        Mexico,
        Micronesia,
        Moldova,
        Monaco,
        Mongolia,
        Montenegro,
        Montserrat,
        Morocco,
        Mozambique,
        Myanmar,
        Namibia,
        Nauru,
        Nepal,
        Netherlands,
        NewCaledonia,
        NewZealand,
        Nicaragua,
        Niger,
        Nigeria,
        Niue,
        NorfolkIsland,
        NorthernMarianaIslands,
        Norway,
        Oman,
        Pakistan,
        Palau,
        PalestineStateof,
        Panama,
        PapuaNewGuinea,
        Paraguay,
        Peru,
        Philippines,
        Pitcairn,
        Poland,
        Portugal,
        PuertoRico,
        Qatar,
        Reunion,
        Romania,
        Russia,
        Rwanda,
        StBarts,
        SaintHelenaAscensionandTristandaCunha,
        SaintKittsandNevis,
        SaintLucia,
        SaintMartin,
        SaintPierreandMiquelon,
        SaintVincentandtheGrenadines,
        Samoa,
        SanMarino,
        SaoTomeandPrincipe,
        SaudiArabia,
        Senegal,
        Serbia,
        Seychelles,
        SierraLeone,
        Singapore,
        SintMaarten,
        Slovakia,
        Slovenia,
        SolomonIslands,
        Somalia,
        SouthAfrica,
        SouthGeorgiaandtheSouthSandwichIslands,
        SouthSudan,
        Spain,
        SriLanka,
        Sudan,
        Suriname,
        SvalbardandJanMayen,
        Swaziland,
        Sweden,
        Switzerland,
        SyrianArabRepublic,
        Taiwan,
        Tajikistan,
        Tanzania,
        Thailand,
        TimorLeste,
        Togo,
        Tokelau,
        Tonga,
        TrinidadandTobago,
        Tunisia,
        Turkey,
        Turkmenistan,
        TurksandCaicosIslands,
        Tuvalu,
        Uganda,
        Ukraine,
        UnitedArabEmirates,
        UnitedKingdomofGreatBritainandNorthernIreland,
        UnitedStatesMinorOutlyingIslands,
        UnitedStatesofAmerica,
        Uruguay,
        Uzbekistan,
        Vanuatu,
        Venezuela,
        VietNam,
        BritishVirginIslands,
        UnitedStatesVirginIslands,
        WallisandFutuna,
        WesternSahara,
        Yemen,
        Zambia,
        Zimbabwe,
        /**
         * ETC has no branch of its own in either outward table. getCountryCode therefore returns
         * the default locale's country for it, and getCountryCodeNumber returns -1. Both lookup
         * functions on NXPLocale also return ETC for any input they do not list.
         */
        ETC;

        /**
         * Returns the upper-case two-letter code written in this constant's branch, in the same
         * form NXPLocale.getCountryCode(String) matches. For example, Germany gives "DE", and "DE"
         * parses back to Germany. The strings are literals, so the result does not depend on the
         * device locale for any listed constant.
         */
        fun getCountryCode(): String {
            return when (this) {
                Afghanistan -> "AF"
                ÅlandIslands -> "AX"
                Albania -> "AL"
                Algeria -> "DZ"
                AmericanSamoa -> "AS"
                Andorra -> "AD"
                Angola -> "AO"
                Anguilla -> "AI"
                Antarctica -> "AQ"
                AntiguaandBarbuda -> "AG"
                Argentina -> "AR"
                Armenia -> "AM"
                Aruba -> "AW"
                Australia -> "AU"
                Austria -> "AT"
                Azerbaijan -> "AZ"
                Bahamas -> "BS"
                Bahrain -> "BH"
                Bangladesh -> "BD"
                Barbados -> "BB"
                Belarus -> "BY"
                Belgium -> "BE"
                Belize -> "BZ"
                Benin -> "BJ"
                Bermuda -> "BM"
                Bhutan -> "BT"
                Bolivia -> "BO"
                BonaireSintEustatiusandSaba -> "BQ"
                BosniaandHerzegovina -> "BA"
                Botswana -> "BW"
                BouvetIsland -> "BV"
                Brazil -> "BR"
                BritishIndianOceanTerritory -> "IO"
                BruneiDarussalam -> "BN"
                Bulgaria -> "BG"
                BurkinaFaso -> "BF"
                Burundi -> "BI"
                CaboVerde -> "CV"
                Cambodia -> "KH"
                Cameroon -> "CM"
                Canada -> "CA"
                CaymanIslands -> "KY"
                CentralAfricanRepublic -> "CF"
                Chad -> "TD"
                Chile -> "CL"
                China -> "CN"
                ChristmasIsland -> "CX"
                CocosIslands -> "CC"
                Colombia -> "CO"
                Comoros -> "KM"
                Congo -> "CG"
                DemocraticRepublicoftheCongo -> "CD"
                CookIslands -> "CK"
                CostaRica -> "CR"
                IvoryCoast -> "CI"
                Croatia -> "HR"
                Cuba -> "CU"
                Curacao -> "CW"
                Cyprus -> "CY"
                Czechia -> "CZ"
                Denmark -> "DK"
                Djibouti -> "DJ"
                Dominica -> "DM"
                DominicanRepublic -> "DO"
                Ecuador -> "EC"
                Egypt -> "EG"
                ElSalvador -> "SV"
                EquatorialGuinea -> "GQ"
                Eritrea -> "ER"
                Estonia -> "EE"
                Ethiopia -> "ET"
                FalklandIslands -> "FK"
                FaroeIslands -> "FO"
                Fiji -> "FJ"
                Finland -> "FI"
                France -> "FR"
                FrenchGuiana -> "GF"
                FrenchPolynesia -> "PF"
                FrenchSouthernTerritories -> "TF"
                Gabon -> "GA"
                Gambia -> "GM"
                Georgia -> "GE"
                Germany -> "DE"
                Ghana -> "GH"
                Gibraltar -> "GI"
                Greece -> "GR"
                Greenland -> "GL"
                Grenada -> "GD"
                Guadeloupe -> "GP"
                Guam -> "GU"
                Guatemala -> "GT"
                Guernsey -> "GG"
                Guinea -> "GN"
                GuineaBissau -> "GW"
                Guyana -> "GY"
                Haiti -> "HT"
                HeardIslandandMcDonaldIslands -> "HM"
                HolySee -> "VA"
                Honduras -> "HN"
                HongKong -> "HK"
                Hungary -> "HU"
                Iceland -> "IS"
                India -> "IN"
                Indonesia -> "ID"
                Iran -> "IR"
                Iraq -> "IQ"
                Ireland -> "IE"
                IsleofMan -> "IM"
                Israel -> "IL"
                Italy -> "IT"
                Jamaica -> "JM"
                Japan -> "JP"
                Jersey -> "JE"
                Jordan -> "JO"
                Kazakhstan -> "KZ"
                Kenya -> "KE"
                Kiribati -> "KI"
                NorthKorea -> "KP"
                Korea -> "KR"
                Kosovo -> "XK"
                Kuwait -> "KW"
                Kyrgyzstan -> "KG"
                Laos -> "LA"
                Latvia -> "LV"
                Lebanon -> "LB"
                Lesotho -> "LS"
                Liberia -> "LR"
                Libya -> "LY"
                Liechtenstein -> "LI"
                Lithuania -> "LT"
                Luxembourg -> "LU"
                Macao -> "MO"
                Macedonia -> "MK"
                Madagascar -> "MG"
                Malawi -> "MW"
                Malaysia -> "MY"
                Maldives -> "MV"
                Mali -> "ML"
                Malta -> "MT"
                MarshallIslands -> "MH"
                Martinique -> "MQ"
                Mauritania -> "MR"
                Mauritius -> "MU"
                Mayotte -> "YT"
                Mexico -> "MX"
                Micronesia -> "FM"
                Moldova -> "MD"
                Monaco -> "MC"
                Mongolia -> "MN"
                Montenegro -> "ME"
                Montserrat -> "MS"
                Morocco -> "MA"
                Mozambique -> "MZ"
                Myanmar -> "MM"
                Namibia -> "NA"
                Nauru -> "NR"
                Nepal -> "NP"
                Netherlands -> "NL"
                NewCaledonia -> "NC"
                NewZealand -> "NZ"
                Nicaragua -> "NI"
                Niger -> "NE"
                Nigeria -> "NG"
                Niue -> "NU"
                NorfolkIsland -> "NF"
                NorthernMarianaIslands -> "MP"
                Norway -> "NO"
                Oman -> "OM"
                Pakistan -> "PK"
                Palau -> "PW"
                PalestineStateof -> "PS"
                Panama -> "PA"
                PapuaNewGuinea -> "PG"
                Paraguay -> "PY"
                Peru -> "PE"
                Philippines -> "PH"
                Pitcairn -> "PN"
                Poland -> "PL"
                Portugal -> "PT"
                PuertoRico -> "PR"
                Qatar -> "QA"
                Reunion -> "RE"
                Romania -> "RO"
                Russia -> "RU"
                Rwanda -> "RW"
                StBarts -> "BL"
                SaintHelenaAscensionandTristandaCunha -> "SH"
                SaintKittsandNevis -> "KN"
                SaintLucia -> "LC"
                SaintMartin -> "MF"
                SaintPierreandMiquelon -> "PM"
                SaintVincentandtheGrenadines -> "VC"
                Samoa -> "WS"
                SanMarino -> "SM"
                SaoTomeandPrincipe -> "ST"
                SaudiArabia -> "SA"
                Senegal -> "SN"
                Serbia -> "RS"
                Seychelles -> "SC"
                SierraLeone -> "SL"
                Singapore -> "SG"
                SintMaarten -> "SX"
                Slovakia -> "SK"
                Slovenia -> "SI"
                SolomonIslands -> "SB"
                Somalia -> "SO"
                SouthAfrica -> "ZA"
                SouthGeorgiaandtheSouthSandwichIslands -> "GS"
                SouthSudan -> "SS"
                Spain -> "ES"
                SriLanka -> "LK"
                Sudan -> "SD"
                Suriname -> "SR"
                SvalbardandJanMayen -> "SJ"
                Swaziland -> "SZ"
                Sweden -> "SE"
                Switzerland -> "CH"
                SyrianArabRepublic -> "SY"
                Taiwan -> "TW"
                Tajikistan -> "TJ"
                Tanzania -> "TZ"
                Thailand -> "TH"
                TimorLeste -> "TL"
                Togo -> "TG"
                Tokelau -> "TK"
                Tonga -> "TO"
                TrinidadandTobago -> "TT"
                Tunisia -> "TN"
                Turkey -> "TR"
                Turkmenistan -> "TM"
                TurksandCaicosIslands -> "TC"
                Tuvalu -> "TV"
                Uganda -> "UG"
                Ukraine -> "UA"
                UnitedArabEmirates -> "AE"
                UnitedKingdomofGreatBritainandNorthernIreland -> "GB"
                UnitedStatesMinorOutlyingIslands -> "UM"
                UnitedStatesofAmerica -> "US"
                Uruguay -> "UY"
                Uzbekistan -> "UZ"
                Vanuatu -> "VU"
                Venezuela -> "VE"
                VietNam -> "VN"
                BritishVirginIslands -> "VG"
                UnitedStatesVirginIslands -> "VI"
                WallisandFutuna -> "WF"
                WesternSahara -> "EH"
                Yemen -> "YE"
                Zambia -> "ZM"
                Zimbabwe -> "ZW"
                else -> {
                    // Only ETC reaches this branch, because every other constant has its own row.
                    // ETC takes the country of the JVM default locale at the moment of the call,
                    // so two calls can differ if the default locale changes in between. The answer
                    // also need not be a code listed above, and parsing it back can give ETC
                    // again.
                    Locale.getDefault().country
                }
            }

        }

        /**
         * Integer counterpart of getCountryCode, read from a literal per constant. For example,
         * Germany gives 276, and getCountryFromCodeNumber(276) gives Germany back. ETC falls to
         * the else branch and gets -1. No listed country uses -1, so getCountryFromCodeNumber(-1)
         * lands in its own else branch and returns ETC, keeping that round trip closed too.
         */
        fun getCountryCodeNumber(): Int {
            return when (this) {
                Afghanistan -> 4
                ÅlandIslands -> 248
                Albania -> 8
                Algeria -> 12
                AmericanSamoa -> 16
                Andorra -> 20
                Angola -> 24
                Anguilla -> 660
                Antarctica -> 10
                AntiguaandBarbuda -> 28
                Argentina -> 32
                Armenia -> 51
                Aruba -> 533
                Australia -> 36
                Austria -> 40
                Azerbaijan -> 31
                Bahamas -> 44
                Bahrain -> 48
                Bangladesh -> 50
                Barbados -> 52
                Belarus -> 112
                Belgium -> 56
                Belize -> 84
                Benin -> 204
                Bermuda -> 60
                Bhutan -> 64
                Bolivia -> 68
                BonaireSintEustatiusandSaba -> 535
                BosniaandHerzegovina -> 70
                Botswana -> 72
                BouvetIsland -> 74
                Brazil -> 76
                BritishIndianOceanTerritory -> 86
                BruneiDarussalam -> 96
                Bulgaria -> 100
                BurkinaFaso -> 854
                Burundi -> 108
                CaboVerde -> 132
                Cambodia -> 116
                Cameroon -> 120
                Canada -> 124
                CaymanIslands -> 136
                CentralAfricanRepublic -> 140
                Chad -> 148
                Chile -> 152
                China -> 156
                ChristmasIsland -> 162
                CocosIslands -> 166
                Colombia -> 170
                Comoros -> 174
                Congo -> 178
                DemocraticRepublicoftheCongo -> 180
                CookIslands -> 184
                CostaRica -> 188
                IvoryCoast -> 384
                Croatia -> 191
                Cuba -> 192
                Curacao -> 531
                Cyprus -> 196
                Czechia -> 203
                Denmark -> 208
                Djibouti -> 262
                Dominica -> 212
                DominicanRepublic -> 214
                Ecuador -> 218
                Egypt -> 818
                ElSalvador -> 222
                EquatorialGuinea -> 226
                Eritrea -> 232
                Estonia -> 233
                Ethiopia -> 231
                FalklandIslands -> 238
                FaroeIslands -> 234
                Fiji -> 242
                Finland -> 246
                France -> 250
                FrenchGuiana -> 254
                FrenchPolynesia -> 258
                FrenchSouthernTerritories -> 260
                Gabon -> 266
                Gambia -> 270
                Georgia -> 268
                Germany -> 276
                Ghana -> 288
                Gibraltar -> 292
                Greece -> 300
                Greenland -> 304
                Grenada -> 308
                Guadeloupe -> 312
                Guam -> 316
                Guatemala -> 320
                Guernsey -> 831
                Guinea -> 324
                GuineaBissau -> 624
                Guyana -> 328
                Haiti -> 332
                HeardIslandandMcDonaldIslands -> 334
                HolySee -> 336
                Honduras -> 340
                HongKong -> 344
                Hungary -> 348
                Iceland -> 352
                India -> 356
                Indonesia -> 360
                Iran -> 364
                Iraq -> 368
                Ireland -> 372
                IsleofMan -> 833
                Israel -> 376
                Italy -> 380
                Jamaica -> 388
                Japan -> 392
                Jersey -> 832
                Jordan -> 400
                Kazakhstan -> 398
                Kenya -> 404
                Kiribati -> 296
                NorthKorea -> 408
                Korea -> 410
                // Kosovo's number is the only one in this table above 894.
                // getCountryFromCodeNumber maps 999 straight back to Kosovo, so the pair stays
                // consistent even though the value sits apart from the rest.
                Kosovo -> 999
                Kuwait -> 414
                Kyrgyzstan -> 417
                Laos -> 418
                Latvia -> 428
                Lebanon -> 422
                Lesotho -> 426
                Liberia -> 430
                Libya -> 434
                Liechtenstein -> 438
                Lithuania -> 440
                Luxembourg -> 442
                Macao -> 446
                Macedonia -> 807
                Madagascar -> 450
                Malawi -> 454
                Malaysia -> 458
                Maldives -> 462
                Mali -> 466
                Malta -> 470
                MarshallIslands -> 584
                Martinique -> 474
                Mauritania -> 478
                Mauritius -> 480
                Mayotte -> 175
                Mexico -> 484
                Micronesia -> 583
                Moldova -> 498
                Monaco -> 492
                Mongolia -> 496
                Montenegro -> 499
                Montserrat -> 500
                Morocco -> 504
                Mozambique -> 508
                Myanmar -> 104
                Namibia -> 516
                Nauru -> 520
                Nepal -> 524
                Netherlands -> 528
                NewCaledonia -> 540
                NewZealand -> 554
                Nicaragua -> 558
                Niger -> 562
                Nigeria -> 566
                Niue -> 570
                NorfolkIsland -> 574
                NorthernMarianaIslands -> 580
                Norway -> 578
                Oman -> 512
                Pakistan -> 586
                Palau -> 585
                PalestineStateof -> 275
                Panama -> 591
                PapuaNewGuinea -> 598
                Paraguay -> 600
                Peru -> 604
                Philippines -> 608
                Pitcairn -> 612
                Poland -> 616
                Portugal -> 620
                PuertoRico -> 630
                Qatar -> 634
                Reunion -> 638
                Romania -> 642
                Russia -> 643
                Rwanda -> 646
                StBarts -> 652
                SaintHelenaAscensionandTristandaCunha -> 654
                SaintKittsandNevis -> 659
                SaintLucia -> 662
                SaintMartin -> 663
                SaintPierreandMiquelon -> 666
                SaintVincentandtheGrenadines -> 670
                Samoa -> 882
                SanMarino -> 674
                SaoTomeandPrincipe -> 678
                SaudiArabia -> 682
                Senegal -> 686
                Serbia -> 688
                Seychelles -> 690
                SierraLeone -> 694
                Singapore -> 702
                SintMaarten -> 534
                Slovakia -> 703
                Slovenia -> 705
                SolomonIslands -> 90
                Somalia -> 706
                SouthAfrica -> 710
                SouthGeorgiaandtheSouthSandwichIslands -> 239
                SouthSudan -> 728
                Spain -> 724
                SriLanka -> 144
                Sudan -> 729
                Suriname -> 740
                SvalbardandJanMayen -> 744
                Swaziland -> 748
                Sweden -> 752
                Switzerland -> 756
                SyrianArabRepublic -> 760
                Taiwan -> 158
                Tajikistan -> 762
                Tanzania -> 834
                Thailand -> 764
                TimorLeste -> 626
                Togo -> 768
                Tokelau -> 772
                Tonga -> 776
                TrinidadandTobago -> 780
                Tunisia -> 788
                Turkey -> 792
                Turkmenistan -> 795
                TurksandCaicosIslands -> 796
                Tuvalu -> 798
                Uganda -> 800
                Ukraine -> 804
                UnitedArabEmirates -> 784
                UnitedKingdomofGreatBritainandNorthernIreland -> 826
                UnitedStatesMinorOutlyingIslands -> 581
                UnitedStatesofAmerica -> 840
                Uruguay -> 858
                Uzbekistan -> 860
                Vanuatu -> 548
                Venezuela -> 862
                VietNam -> 704
                BritishVirginIslands -> 92
                UnitedStatesVirginIslands -> 850
                WallisandFutuna -> 876
                WesternSahara -> 732
                Yemen -> 887
                Zambia -> 894
                Zimbabwe -> 716
                else -> -1
            }
        }
    }

    /**
     * Constants are named LANGUAGE_REGION after the strings getLocaleCode() writes, but the name
     * is not always the written form. Every Spanish constant other than ES_ES writes es_419 and
     * the integer 155, so for example ES_MX, ES_AR and ES_419 are distinct in code but serialize
     * identically. The integer codes are explicit literals and are not taken from ordinal, so
     * reordering the declarations does not change any stored number.
     */
    enum class LOCALE {
        EN_AU, MS_BN, ZH_CN, EN_GU, CH_GU, EN_HK, ZH_HK, ID_ID, JA_JP, KO_KR, EN_MO, PT_MO, ZH_MO, MS_MY, MN_MN, EN_NZ, MI_NZ, EN_PH, TL_PH, MS_SG, EN_SG, ZH_SG, SI_LK, TA_LK, EN_LK, ZH_TW, TH_TH, VI_VN, SQ_AL, NL_BE, FR_BE, DE_BE, EL_CY,
        TR_CY, CS_CZ, DA_DK, DE_DE, ES_ES, FR_FR, IS_IS, GA_IE, IT_IT, DE_LI, DE_LU, FR_LU, LB_LU, MK_MK, HU_HU, MT_MT, EN_MT, IT_MT, RO_MD, SR_ME,
        NL_NL, NO_NO, DE_AT, PL_PL, PT_PT, RU_RU, DE_CH, FR_CH, IT_CH, FI_FI, SV_FI, SV_SE, TR_TR, EN_GB, EN_AI, EN_AG, ES_AR, EN_BB, EN_BZ, EN_BM,
        ES_BO, PT_BR, EN_VG, EN_KY, ES_CL, ES_CO, ES_CR, EN_DM, ES_DO, ES_EC, ES_SV, EN_GD, ES_GT, EN_GY, HI_GY, UR_GY, ES_HN, EN_JM, ES_MX, EN_MS,
        ES_NI, ES_PA, ES_PY, GN_PY, AY_PE, ES_PE, QY_PE, EN_KN, EN_LC, EN_VC, FR_VC, NL_SR, EN_BS, EN_TT, EN_TC, ES_UY, ES_VE, EN_CA, FR_CA, EN_PR,
        ES_PR, EN_US, HY_AM, AR_BH, EN_BW, EN_CM, FR_CM, FR_CI, AR_EG, PT_GW, FR_GN, ES_GQ, FR_GQ, HI_IN, EN_IN, HE_IL, AR_IL, AR_JO, EN_KE, AR_KW,
        AR_LB, FR_MG, MG_MG, FR_ML, AR_MA, EN_MU, PT_MZ, FR_NE, EN_NG, AR_OM, AR_QA, FR_CF, SG_CF, AR_SA, FR_SN, AF_ZA, EN_ZA, ZU_ZA, AR_TN, AR_AE,
        /**
         * ES_419 is the single constant that NXPLocale.getLocaleCode(String) returns for every
         * Spanish string except es_ES. The other ES_ constants here can only be created directly
         * in code, never by parsing. ETC is the fallback and has no code of its own.
         */
        ES_US, ES_CU, ES_419, ES_BZ, ETC;

        /**
         * Writes the language_region string that NXPLocale.getLocaleCode(String) parses back:
         * lower-case language, underscore, upper-case region. Most branches spell their own name
         * in that form. The Spanish group writes es_419 instead, so ES_MX.getLocaleCode() gives
         * "es_419", which parses to ES_419 rather than ES_MX. ETC falls to the else branch and
         * returns Locale.getDefault().toString(), which can carry a script part such as
         * zh_TW_#Hant rather than just a language and a region.
         */
        fun getLocaleCode(): String {
            return when (this) {

                EN_AU -> "en_AU"
                MS_BN -> "ms_BN"
                ZH_CN -> "zh_CN"
                EN_GU -> "en_GU"
                CH_GU -> "ch_GU"

                EN_HK -> "en_HK"
                ZH_HK -> "zh_HK"
                ID_ID -> "id_ID"
                JA_JP -> "ja_JP"
                KO_KR -> "ko_KR"

                EN_MO -> "en_MO"
                PT_MO -> "pt_MO"
                ZH_MO -> "zh_MO"
                MS_MY -> "ms_MY"
                MN_MN -> "mn_MN"

                EN_NZ -> "en_NZ"
                MI_NZ -> "mi_NZ"
                EN_PH -> "en_PH"
                TL_PH -> "tl_PH"
                MS_SG -> "ms_SG"

                EN_SG -> "en_SG"
                ZH_SG -> "zh_SG"
                SI_LK -> "si_LK"
                TA_LK -> "ta_LK"
                EN_LK -> "en_LK"

                ZH_TW -> "zh_TW"
                TH_TH -> "th_TH"
                VI_VN -> "vi_VN"
                SQ_AL -> "sq_AL"
                NL_BE -> "nl_BE"
                FR_BE -> "fr_BE"
                DE_BE -> "de_BE"
                EL_CY -> "el_CY"
                TR_CY -> "tr_CY"
                CS_CZ -> "cs_CZ"
                DA_DK -> "da_DK"
                DE_DE -> "de_DE"
                ES_ES -> "es_ES"
                FR_FR -> "fr_FR"
                IS_IS -> "is_IS"
                GA_IE -> "ga_IE"
                IT_IT -> "it_IT"
                DE_LI -> "de_LI"
                DE_LU -> "de_LU"
                FR_LU -> "fr_LU"
                LB_LU -> "lb_LU"
                MK_MK -> "mk_MK"
                HU_HU -> "hu_HU"
                MT_MT -> "mt_MT"
                EN_MT -> "en_MT"
                IT_MT -> "it_MT"
                RO_MD -> "ro_MD"
                SR_ME -> "sr_ME"
                NL_NL -> "nl_NL"
                NO_NO -> "no_NO"
                DE_AT -> "de_AT"
                PL_PL -> "pl_PL"
                PT_PT -> "pt_PT"
                RU_RU -> "ru_RU"
                DE_CH -> "de_CH"
                FR_CH -> "fr_CH"
                IT_CH -> "it_CH"
                FI_FI -> "fi_FI"
                SV_FI -> "sv_FI"
                SV_SE -> "sv_SE"
                TR_TR -> "tr_TR"
                EN_GB -> "en_GB"
                EN_AI -> "en_AI"
                EN_AG -> "en_AG"
                // From this row on, each Spanish constant other than ES_ES writes es_419, the same
                // string ES_419 writes. toStandardLocale then builds Locale("es", "419") for all
                // of them, and parsing the string gives ES_419.
                ES_AR -> "es_419"
                EN_BB -> "en_BB"
                EN_BZ -> "en_BZ"
                EN_BM -> "en_BM"
                ES_BO -> "es_419"
                PT_BR -> "pt_BR"
                EN_VG -> "en_VG"
                EN_KY -> "en_KY"
                ES_CL -> "es_419"
                ES_CO -> "es_419"
                ES_CR -> "es_419"
                EN_DM -> "en_DM"
                ES_DO -> "es_419"
                ES_EC -> "es_419"
                ES_SV -> "es_419"
                EN_GD -> "en_GD"
                ES_GT -> "es_419"
                EN_GY -> "en_GY"
                HI_GY -> "hi_GY"
                UR_GY -> "ur_GY"
                ES_HN -> "es_419"
                EN_JM -> "en_JM"
                ES_MX -> "es_419"
                EN_MS -> "en_MS"
                ES_NI -> "es_419"
                ES_PA -> "es_419"
                ES_PY -> "es_419"
                GN_PY -> "gn_PY"
                AY_PE -> "ay_PE"
                ES_PE -> "es_419"
                QY_PE -> "qy_PE"
                EN_KN -> "en_KN"
                EN_LC -> "en_LC"
                EN_VC -> "en_VC"
                FR_VC -> "fr_VC"
                NL_SR -> "nl_SR"
                EN_BS -> "en_BS"
                EN_TT -> "en_TT"
                EN_TC -> "en_TC"
                ES_UY -> "es_419"
                ES_VE -> "es_419"
                EN_CA -> "en_CA"
                FR_CA -> "fr_CA"
                EN_PR -> "en_PR"
                ES_PR -> "es_419"
                // en_US is also the string that en_AS, en_IE, en_ID and en_ES become.
                // NXPLocale.getLocaleCode(String) maps those four inputs to EN_US, and this branch
                // then writes en_US for them.
                EN_US -> "en_US"
                ES_US -> "es_419"
                HY_AM -> "hy_AM"
                AR_BH -> "ar_BH"
                EN_BW -> "en_BW"
                EN_CM -> "en_CM"
                FR_CM -> "fr_CM"
                FR_CI -> "fr_CI"
                AR_EG -> "ar_EG"
                PT_GW -> "pt_GW"
                FR_GN -> "fr_GN"
                ES_GQ -> "es_419"
                FR_GQ -> "fr_GQ"
                HI_IN -> "hi_IN"
                EN_IN -> "en_IN"
                HE_IL -> "he_IL"
                AR_IL -> "ar_IL"
                AR_JO -> "ar_JO"
                EN_KE -> "en_KE"
                AR_KW -> "ar_KW"
                AR_LB -> "ar_LB"
                FR_MG -> "fr_MG"
                MG_MG -> "mg_MG"
                FR_ML -> "fr_ML"
                AR_MA -> "ar_MA"
                EN_MU -> "en_MU"
                PT_MZ -> "pt_MZ"
                FR_NE -> "fr_NE"
                EN_NG -> "en_NG"
                AR_OM -> "ar_OM"
                AR_QA -> "ar_QA"
                FR_CF -> "fr_CF"
                SG_CF -> "sg_CF"
                AR_SA -> "ar_SA"
                FR_SN -> "fr_SN"
                AF_ZA -> "af_ZA"
                EN_ZA -> "en_ZA"
                ZU_ZA -> "zu_ZA"
                AR_TN -> "ar_TN"
                AR_AE -> "ar_AE"
                ES_419 -> "es_419"
                ES_BZ -> "es_419"
                ES_CU -> "es_419"


                else -> Locale.getDefault().toString()
            }
        }

        /**
         * Returns an explicit integer per constant; EN_AU is 0, so 0 is a real code here and not
         * an empty value. Every Spanish constant other than ES_ES returns 155, and ETC returns -1.
         * getLocaleFromCodeNumber inverts the table: EN_US gives 114, and 114 gives EN_US. ES_PE
         * gives 155, and 155 gives ES_419, so the Spanish constants lose their region on the way
         * back, just as they do through the string form.
         */
        fun getLocaleCodeNumber(): Int {
            return when (this) {

                EN_AU -> 0
                MS_BN -> 1
                ZH_CN -> 2
                EN_GU -> 3
                CH_GU -> 4

                EN_HK -> 5
                ZH_HK -> 6
                ID_ID -> 7
                JA_JP -> 8
                KO_KR -> 9

                EN_MO -> 10
                PT_MO -> 11
                ZH_MO -> 12
                MS_MY -> 13
                MN_MN -> 14

                EN_NZ -> 15
                MI_NZ -> 16
                EN_PH -> 17
                TL_PH -> 18
                MS_SG -> 19

                EN_SG -> 20
                ZH_SG -> 21
                SI_LK -> 22
                TA_LK -> 23
                EN_LK -> 24

                ZH_TW -> 25
                TH_TH -> 26
                VI_VN -> 27
                SQ_AL -> 28
                NL_BE -> 29
                FR_BE -> 30
                DE_BE -> 31
                EL_CY -> 32
                TR_CY -> 33
                CS_CZ -> 34
                DA_DK -> 35
                DE_DE -> 36
                ES_ES -> 37
                FR_FR -> 38
                IS_IS -> 39
                GA_IE -> 40
                IT_IT -> 41
                DE_LI -> 42
                DE_LU -> 43
                FR_LU -> 44
                LB_LU -> 45
                MK_MK -> 46
                HU_HU -> 47
                MT_MT -> 48
                EN_MT -> 49
                IT_MT -> 50
                RO_MD -> 51
                SR_ME -> 52
                NL_NL -> 53
                NO_NO -> 54
                DE_AT -> 55
                PL_PL -> 56
                PT_PT -> 57
                RU_RU -> 58
                DE_CH -> 59
                FR_CH -> 60
                IT_CH -> 61
                FI_FI -> 62
                SV_FI -> 63
                SV_SE -> 64
                TR_TR -> 65
                EN_GB -> 66
                EN_AI -> 67
                EN_AG -> 68
                // The integer follows the string form: every constant that writes es_419 in
                // getLocaleCode also returns 155 here, so both encodings collapse the same
                // constants onto ES_419.
                ES_AR -> 155
                EN_BB -> 70
                EN_BZ -> 71
                EN_BM -> 72
                ES_BO -> 155
                PT_BR -> 74
                EN_VG -> 75
                EN_KY -> 76
                ES_CL -> 155
                ES_CO -> 155
                ES_CR -> 155
                EN_DM -> 80
                ES_DO -> 155
                ES_EC -> 155
                ES_SV -> 155
                EN_GD -> 84
                ES_GT -> 155
                EN_GY -> 86
                HI_GY -> 87
                UR_GY -> 88
                ES_HN -> 155
                EN_JM -> 90
                ES_MX -> 155
                EN_MS -> 92
                ES_NI -> 155
                ES_PA -> 155
                ES_PY -> 155
                GN_PY -> 96
                AY_PE -> 97
                ES_PE -> 155
                QY_PE -> 99
                EN_KN -> 100
                EN_LC -> 101
                EN_VC -> 102
                FR_VC -> 103
                NL_SR -> 104
                EN_BS -> 105
                EN_TT -> 106
                EN_TC -> 107
                ES_UY -> 155
                ES_VE -> 155
                EN_CA -> 110
                FR_CA -> 111
                EN_PR -> 112
                ES_PR -> 155
                EN_US -> 114
                HY_AM -> 115
                AR_BH -> 116
                EN_BW -> 117
                EN_CM -> 118
                FR_CM -> 119
                FR_CI -> 120
                AR_EG -> 121
                PT_GW -> 122
                FR_GN -> 123
                ES_GQ -> 155
                FR_GQ -> 125
                HI_IN -> 126
                EN_IN -> 127
                HE_IL -> 128
                AR_IL -> 129
                AR_JO -> 130
                EN_KE -> 131
                AR_KW -> 132
                AR_LB -> 133
                FR_MG -> 134
                MG_MG -> 135
                FR_ML -> 136
                AR_MA -> 137
                EN_MU -> 138
                PT_MZ -> 139
                FR_NE -> 140
                EN_NG -> 141
                AR_OM -> 142
                AR_QA -> 143
                FR_CF -> 144
                SG_CF -> 145
                AR_SA -> 146
                FR_SN -> 147
                AF_ZA -> 148
                EN_ZA -> 149
                ZU_ZA -> 150
                AR_TN -> 151
                AR_AE -> 152
                ES_US -> 155
                ES_CU -> 155
                ES_419 -> 155
                ES_BZ -> 155


                else -> -1
            }
        }


        /**
         * Builds a java.util.Locale from getLocaleCode() by splitting on underscores and passing
         * the first two non-blank parts as language and country. For EN_US, "en_US" splits into
         * [en, US] and gives Locale("en", "US"). For any Spanish constant other than ES_ES,
         * "es_419" gives Locale("es", "419"). Parts after the second are dropped, so a script or
         * variant in an ETC default-locale string does not reach the result.
         */
        fun toStandardLocale(): Locale {
            // Every listed constant's code contains an underscore, so only ETC can skip this
            // branch, and only when the default locale's string has no underscore, for example a
            // bare language such as "fr".
            if (getLocaleCode().contains("_")) {
                // Blank pieces are removed before indexing, so "de_" splits into ["de", ""] and is
                // reduced to [de]. The string "zh_TW_#Hant" splits into [zh, TW, #Hant], and only
                // zh and TW are used below.
                val arr = getLocaleCode().split("_").filter { it.isNotBlank() }
                // With two or more parts, the first two become language and country. With exactly
                // one part left after blanks were filtered out, the locale has a language alone.
                return if (arr.size > 1)
                    Locale(arr[0], arr[1])
                else
                    Locale(arr[0])
            } else {
                // The whole string becomes the language, with no country. As noted above, this
                // path is reachable only through ETC under a default locale that has no region.
                return Locale(getLocaleCode())
            }
        }
    }


    /**
     * Reverse of COUNTRY.getCountryCode(), using an exact, case-sensitive match on the two-letter
     * code. "DE" gives Germany, but "de", " DE" or a three-letter code such as "DEU" all give ETC.
     * The upper-case form returned by Locale.getCountry() matches directly, while free text has to
     * be trimmed and upper-cased before the call.
     */
    fun getCountryCode(countryCode: String): COUNTRY {

        // Each branch is the mirror of a row in COUNTRY.getCountryCode(), so for every constant
        // other than ETC, parsing its own code gives the same constant back.
        return when (countryCode) {
            "AF" -> COUNTRY.Afghanistan


            "AX" -> COUNTRY.ÅlandIslands
            "AL" -> COUNTRY.Albania


            "DZ" -> COUNTRY.Algeria
            "AS" -> COUNTRY.AmericanSamoa


            "AD" -> COUNTRY.Andorra
            "AO" -> COUNTRY.Angola


            "AI" -> COUNTRY.Anguilla
            "AQ" -> COUNTRY.Antarctica


            "AG" -> COUNTRY.AntiguaandBarbuda
            "AR" -> COUNTRY.Argentina


            "AM" -> COUNTRY.Armenia
            "AW" -> COUNTRY.Aruba


            "AU" -> COUNTRY.Australia
            "AT" -> COUNTRY.Austria


            "AZ" -> COUNTRY.Azerbaijan
            "BS" -> COUNTRY.Bahamas


            "BH" -> COUNTRY.Bahrain
            "BD" -> COUNTRY.Bangladesh


            "BB" -> COUNTRY.Barbados
            "BY" -> COUNTRY.Belarus


            "BE" -> COUNTRY.Belgium
            "BZ" -> COUNTRY.Belize


            "BJ" -> COUNTRY.Benin
            "BM" -> COUNTRY.Bermuda


            "BT" -> COUNTRY.Bhutan
            "BO" -> COUNTRY.Bolivia


            "BQ" -> COUNTRY.BonaireSintEustatiusandSaba
            "BA" -> COUNTRY.BosniaandHerzegovina


            "BW" -> COUNTRY.Botswana
            "BV" -> COUNTRY.BouvetIsland


            "BR" -> COUNTRY.Brazil
            "IO" -> COUNTRY.BritishIndianOceanTerritory


            "BN" -> COUNTRY.BruneiDarussalam
            "BG" -> COUNTRY.Bulgaria


            "BF" -> COUNTRY.BurkinaFaso
            "BI" -> COUNTRY.Burundi


            "CV" -> COUNTRY.CaboVerde
            "KH" -> COUNTRY.Cambodia


            "CM" -> COUNTRY.Cameroon
            "CA" -> COUNTRY.Canada


            "KY" -> COUNTRY.CaymanIslands
            "CF" -> COUNTRY.CentralAfricanRepublic


            "TD" -> COUNTRY.Chad
            "CL" -> COUNTRY.Chile


            "CN" -> COUNTRY.China
            "CX" -> COUNTRY.ChristmasIsland


            "CC" -> COUNTRY.CocosIslands
            "CO" -> COUNTRY.Colombia


            "KM" -> COUNTRY.Comoros
            "CG" -> COUNTRY.Congo


            "CD" -> COUNTRY.DemocraticRepublicoftheCongo
            "CK" -> COUNTRY.CookIslands


            "CR" -> COUNTRY.CostaRica
            "CI" -> COUNTRY.IvoryCoast


            "HR" -> COUNTRY.Croatia
            "CU" -> COUNTRY.Cuba


            "CW" -> COUNTRY.Curacao
            "CY" -> COUNTRY.Cyprus


            "CZ" -> COUNTRY.Czechia
            "DK" -> COUNTRY.Denmark


            "DJ" -> COUNTRY.Djibouti
            "DM" -> COUNTRY.Dominica


            "DO" -> COUNTRY.DominicanRepublic
            "EC" -> COUNTRY.Ecuador


            "EG" -> COUNTRY.Egypt
            "SV" -> COUNTRY.ElSalvador


            "GQ" -> COUNTRY.EquatorialGuinea
            "ER" -> COUNTRY.Eritrea


            "EE" -> COUNTRY.Estonia
            "ET" -> COUNTRY.Ethiopia


            "FK" -> COUNTRY.FalklandIslands
            "FO" -> COUNTRY.FaroeIslands


            "FJ" -> COUNTRY.Fiji
            "FI" -> COUNTRY.Finland


            "FR" -> COUNTRY.France
            "GF" -> COUNTRY.FrenchGuiana


            "PF" -> COUNTRY.FrenchPolynesia
            "TF" -> COUNTRY.FrenchSouthernTerritories


            "GA" -> COUNTRY.Gabon
            "GM" -> COUNTRY.Gambia


            "GE" -> COUNTRY.Georgia
            "DE" -> COUNTRY.Germany


            "GH" -> COUNTRY.Ghana
            "GI" -> COUNTRY.Gibraltar


            "GR" -> COUNTRY.Greece
            "GL" -> COUNTRY.Greenland


            "GD" -> COUNTRY.Grenada
            "GP" -> COUNTRY.Guadeloupe


            "GU" -> COUNTRY.Guam
            "GT" -> COUNTRY.Guatemala


            "GG" -> COUNTRY.Guernsey
            "GN" -> COUNTRY.Guinea


            "GW" -> COUNTRY.GuineaBissau
            "GY" -> COUNTRY.Guyana


            "HT" -> COUNTRY.Haiti
            "HM" -> COUNTRY.HeardIslandandMcDonaldIslands


            "VA" -> COUNTRY.HolySee
            "HN" -> COUNTRY.Honduras


            "HK" -> COUNTRY.HongKong
            "HU" -> COUNTRY.Hungary


            "IS" -> COUNTRY.Iceland
            "IN" -> COUNTRY.India


            "ID" -> COUNTRY.Indonesia
            "IR" -> COUNTRY.Iran


            "IQ" -> COUNTRY.Iraq
            "IE" -> COUNTRY.Ireland


            "IM" -> COUNTRY.IsleofMan
            "IL" -> COUNTRY.Israel


            "IT" -> COUNTRY.Italy
            "JM" -> COUNTRY.Jamaica


            "JP" -> COUNTRY.Japan
            "JE" -> COUNTRY.Jersey


            "JO" -> COUNTRY.Jordan
            "KZ" -> COUNTRY.Kazakhstan


            "KE" -> COUNTRY.Kenya
            "KI" -> COUNTRY.Kiribati


            "KP" -> COUNTRY.NorthKorea
            "KR" -> COUNTRY.Korea


            "XK" -> COUNTRY.Kosovo
            "KW" -> COUNTRY.Kuwait


            "KG" -> COUNTRY.Kyrgyzstan
            "LA" -> COUNTRY.Laos


            "LV" -> COUNTRY.Latvia
            "LB" -> COUNTRY.Lebanon


            "LS" -> COUNTRY.Lesotho
            "LR" -> COUNTRY.Liberia


            "LY" -> COUNTRY.Libya
            "LI" -> COUNTRY.Liechtenstein


            "LT" -> COUNTRY.Lithuania
            "LU" -> COUNTRY.Luxembourg


            "MO" -> COUNTRY.Macao
            "MK" -> COUNTRY.Macedonia


            "MG" -> COUNTRY.Madagascar
            "MW" -> COUNTRY.Malawi


            "MY" -> COUNTRY.Malaysia
            "MV" -> COUNTRY.Maldives


            "ML" -> COUNTRY.Mali
            "MT" -> COUNTRY.Malta


            "MH" -> COUNTRY.MarshallIslands
            "MQ" -> COUNTRY.Martinique


            "MR" -> COUNTRY.Mauritania
            "MU" -> COUNTRY.Mauritius


            "YT" -> COUNTRY.Mayotte
            "MX" -> COUNTRY.Mexico


            "FM" -> COUNTRY.Micronesia
            "MD" -> COUNTRY.Moldova


            "MC" -> COUNTRY.Monaco
            "MN" -> COUNTRY.Mongolia


            "ME" -> COUNTRY.Montenegro
            "MS" -> COUNTRY.Montserrat


            "MA" -> COUNTRY.Morocco
            "MZ" -> COUNTRY.Mozambique


            "MM" -> COUNTRY.Myanmar
            "NA" -> COUNTRY.Namibia


            "NR" -> COUNTRY.Nauru
            "NP" -> COUNTRY.Nepal


            "NL" -> COUNTRY.Netherlands
            "NC" -> COUNTRY.NewCaledonia


            "NZ" -> COUNTRY.NewZealand
            "NI" -> COUNTRY.Nicaragua


            "NE" -> COUNTRY.Niger
            "NG" -> COUNTRY.Nigeria


            "NU" -> COUNTRY.Niue
            "NF" -> COUNTRY.NorfolkIsland


            "MP" -> COUNTRY.NorthernMarianaIslands
            "NO" -> COUNTRY.Norway


            "OM" -> COUNTRY.Oman
            "PK" -> COUNTRY.Pakistan


            "PW" -> COUNTRY.Palau
            "PS" -> COUNTRY.PalestineStateof


            "PA" -> COUNTRY.Panama
            "PG" -> COUNTRY.PapuaNewGuinea


            "PY" -> COUNTRY.Paraguay
            "PE" -> COUNTRY.Peru


            "PH" -> COUNTRY.Philippines
            "PN" -> COUNTRY.Pitcairn


            "PL" -> COUNTRY.Poland
            "PT" -> COUNTRY.Portugal


            "PR" -> COUNTRY.PuertoRico
            "QA" -> COUNTRY.Qatar


            "RE" -> COUNTRY.Reunion
            "RO" -> COUNTRY.Romania


            "RU" -> COUNTRY.Russia
            "RW" -> COUNTRY.Rwanda


            "BL" -> COUNTRY.StBarts
            "SH" -> COUNTRY.SaintHelenaAscensionandTristandaCunha


            "KN" -> COUNTRY.SaintKittsandNevis
            "LC" -> COUNTRY.SaintLucia


            "MF" -> COUNTRY.SaintMartin
            "PM" -> COUNTRY.SaintPierreandMiquelon


            "VC" -> COUNTRY.SaintVincentandtheGrenadines
            "WS" -> COUNTRY.Samoa


            "SM" -> COUNTRY.SanMarino
            "ST" -> COUNTRY.SaoTomeandPrincipe


            "SA" -> COUNTRY.SaudiArabia
            "SN" -> COUNTRY.Senegal


            "RS" -> COUNTRY.Serbia
            "SC" -> COUNTRY.Seychelles


            "SL" -> COUNTRY.SierraLeone
            "SG" -> COUNTRY.Singapore


            "SX" -> COUNTRY.SintMaarten
            "SK" -> COUNTRY.Slovakia


            "SI" -> COUNTRY.Slovenia
            "SB" -> COUNTRY.SolomonIslands


            "SO" -> COUNTRY.Somalia
            "ZA" -> COUNTRY.SouthAfrica


            "GS" -> COUNTRY.SouthGeorgiaandtheSouthSandwichIslands
            "SS" -> COUNTRY.SouthSudan


            "ES" -> COUNTRY.Spain
            "LK" -> COUNTRY.SriLanka


            "SD" -> COUNTRY.Sudan
            "SR" -> COUNTRY.Suriname


            "SJ" -> COUNTRY.SvalbardandJanMayen
            "SZ" -> COUNTRY.Swaziland


            "SE" -> COUNTRY.Sweden
            "CH" -> COUNTRY.Switzerland


            "SY" -> COUNTRY.SyrianArabRepublic
            "TW" -> COUNTRY.Taiwan


            "TJ" -> COUNTRY.Tajikistan
            "TZ" -> COUNTRY.Tanzania


            "TH" -> COUNTRY.Thailand
            "TL" -> COUNTRY.TimorLeste


            "TG" -> COUNTRY.Togo
            "TK" -> COUNTRY.Tokelau


            "TO" -> COUNTRY.Tonga
            "TT" -> COUNTRY.TrinidadandTobago


            "TN" -> COUNTRY.Tunisia
            "TR" -> COUNTRY.Turkey


            "TM" -> COUNTRY.Turkmenistan
            "TC" -> COUNTRY.TurksandCaicosIslands


            "TV" -> COUNTRY.Tuvalu
            "UG" -> COUNTRY.Uganda


            "UA" -> COUNTRY.Ukraine
            "AE" -> COUNTRY.UnitedArabEmirates


            "GB" -> COUNTRY.UnitedKingdomofGreatBritainandNorthernIreland
            "UM" -> COUNTRY.UnitedStatesMinorOutlyingIslands


            "US" -> COUNTRY.UnitedStatesofAmerica
            "UY" -> COUNTRY.Uruguay


            "UZ" -> COUNTRY.Uzbekistan
            "VU" -> COUNTRY.Vanuatu


            "VE" -> COUNTRY.Venezuela
            "VN" -> COUNTRY.VietNam


            "VG" -> COUNTRY.BritishVirginIslands
            "VI" -> COUNTRY.UnitedStatesVirginIslands


            "WF" -> COUNTRY.WallisandFutuna
            "EH" -> COUNTRY.WesternSahara


            "YE" -> COUNTRY.Yemen
            "ZM" -> COUNTRY.Zambia


            "ZW" -> COUNTRY.Zimbabwe
            else -> {
                // An unknown code collapses to ETC, and the input string is not kept.
                // getCountryCode("ZZ").getCountryCode() therefore gives the device's default
                // country, not "ZZ", so callers that need the original code must hold on to it
                // themselves.
                COUNTRY.ETC
            }
        }
    }

    /**
     * Reverse of COUNTRY.getCountryCodeNumber(), matching the exact integer: 276 gives Germany and
     * 40 gives Austria. Zero, negative numbers and any number not listed give ETC. That is why
     * ETC's own -1 comes back as ETC.
     */
    fun getCountryFromCodeNumber(codeNumber: Int): COUNTRY {
        // The keys are plain Ints, so a code stored as text with leading zeros, such as "004", has
        // to be converted with toInt() first. That gives 4, which maps to Afghanistan.
        return when (codeNumber) {
            4 -> COUNTRY.Afghanistan
            248 -> COUNTRY.ÅlandIslands
            8 -> COUNTRY.Albania
            12 -> COUNTRY.Algeria
            16 -> COUNTRY.AmericanSamoa
            20 -> COUNTRY.Andorra
            24 -> COUNTRY.Angola
            660 -> COUNTRY.Anguilla
            10 -> COUNTRY.Antarctica
            28 -> COUNTRY.AntiguaandBarbuda
            32 -> COUNTRY.Argentina
            51 -> COUNTRY.Armenia
            533 -> COUNTRY.Aruba
            36 -> COUNTRY.Australia
            40 -> COUNTRY.Austria
            31 -> COUNTRY.Azerbaijan
            44 -> COUNTRY.Bahamas
            48 -> COUNTRY.Bahrain
            50 -> COUNTRY.Bangladesh
            52 -> COUNTRY.Barbados
            112 -> COUNTRY.Belarus
            56 -> COUNTRY.Belgium
            84 -> COUNTRY.Belize
            204 -> COUNTRY.Benin
            60 -> COUNTRY.Bermuda
            64 -> COUNTRY.Bhutan
            68 -> COUNTRY.Bolivia
            535 -> COUNTRY.BonaireSintEustatiusandSaba
            70 -> COUNTRY.BosniaandHerzegovina
            72 -> COUNTRY.Botswana
            74 -> COUNTRY.BouvetIsland
            76 -> COUNTRY.Brazil
            86 -> COUNTRY.BritishIndianOceanTerritory
            96 -> COUNTRY.BruneiDarussalam
            100 -> COUNTRY.Bulgaria
            854 -> COUNTRY.BurkinaFaso
            108 -> COUNTRY.Burundi
            132 -> COUNTRY.CaboVerde
            116 -> COUNTRY.Cambodia
            120 -> COUNTRY.Cameroon
            124 -> COUNTRY.Canada
            136 -> COUNTRY.CaymanIslands
            140 -> COUNTRY.CentralAfricanRepublic
            148 -> COUNTRY.Chad
            152 -> COUNTRY.Chile
            156 -> COUNTRY.China
            162 -> COUNTRY.ChristmasIsland
            166 -> COUNTRY.CocosIslands
            170 -> COUNTRY.Colombia
            174 -> COUNTRY.Comoros
            178 -> COUNTRY.Congo
            180 -> COUNTRY.DemocraticRepublicoftheCongo
            184 -> COUNTRY.CookIslands
            188 -> COUNTRY.CostaRica
            384 -> COUNTRY.IvoryCoast
            191 -> COUNTRY.Croatia
            192 -> COUNTRY.Cuba
            531 -> COUNTRY.Curacao
            196 -> COUNTRY.Cyprus
            203 -> COUNTRY.Czechia
            208 -> COUNTRY.Denmark
            262 -> COUNTRY.Djibouti
            212 -> COUNTRY.Dominica
            214 -> COUNTRY.DominicanRepublic
            218 -> COUNTRY.Ecuador
            818 -> COUNTRY.Egypt
            222 -> COUNTRY.ElSalvador
            226 -> COUNTRY.EquatorialGuinea
            232 -> COUNTRY.Eritrea
            233 -> COUNTRY.Estonia
            231 -> COUNTRY.Ethiopia
            238 -> COUNTRY.FalklandIslands
            234 -> COUNTRY.FaroeIslands
            242 -> COUNTRY.Fiji
            246 -> COUNTRY.Finland
            250 -> COUNTRY.France
            254 -> COUNTRY.FrenchGuiana
            258 -> COUNTRY.FrenchPolynesia
            260 -> COUNTRY.FrenchSouthernTerritories
            266 -> COUNTRY.Gabon
            270 -> COUNTRY.Gambia
            268 -> COUNTRY.Georgia
            276 -> COUNTRY.Germany
            288 -> COUNTRY.Ghana
            292 -> COUNTRY.Gibraltar
            300 -> COUNTRY.Greece
            304 -> COUNTRY.Greenland
            308 -> COUNTRY.Grenada
            312 -> COUNTRY.Guadeloupe
            316 -> COUNTRY.Guam
            320 -> COUNTRY.Guatemala
            831 -> COUNTRY.Guernsey
            324 -> COUNTRY.Guinea
            624 -> COUNTRY.GuineaBissau
            328 -> COUNTRY.Guyana
            332 -> COUNTRY.Haiti
            334 -> COUNTRY.HeardIslandandMcDonaldIslands
            336 -> COUNTRY.HolySee
            340 -> COUNTRY.Honduras
            344 -> COUNTRY.HongKong
            348 -> COUNTRY.Hungary
            352 -> COUNTRY.Iceland
            356 -> COUNTRY.India
            360 -> COUNTRY.Indonesia
            364 -> COUNTRY.Iran
            368 -> COUNTRY.Iraq
            372 -> COUNTRY.Ireland
            833 -> COUNTRY.IsleofMan
            376 -> COUNTRY.Israel
            380 -> COUNTRY.Italy
            388 -> COUNTRY.Jamaica
            392 -> COUNTRY.Japan
            832 -> COUNTRY.Jersey
            400 -> COUNTRY.Jordan
            398 -> COUNTRY.Kazakhstan
            404 -> COUNTRY.Kenya
            296 -> COUNTRY.Kiribati
            408 -> COUNTRY.NorthKorea
            410 -> COUNTRY.Korea
            999 -> COUNTRY.Kosovo
            414 -> COUNTRY.Kuwait
            417 -> COUNTRY.Kyrgyzstan
            418 -> COUNTRY.Laos
            428 -> COUNTRY.Latvia
            422 -> COUNTRY.Lebanon
            426 -> COUNTRY.Lesotho
            430 -> COUNTRY.Liberia
            434 -> COUNTRY.Libya
            438 -> COUNTRY.Liechtenstein
            440 -> COUNTRY.Lithuania
            442 -> COUNTRY.Luxembourg
            446 -> COUNTRY.Macao
            807 -> COUNTRY.Macedonia
            450 -> COUNTRY.Madagascar
            454 -> COUNTRY.Malawi
            458 -> COUNTRY.Malaysia
            462 -> COUNTRY.Maldives
            466 -> COUNTRY.Mali
            470 -> COUNTRY.Malta
            584 -> COUNTRY.MarshallIslands
            474 -> COUNTRY.Martinique
            478 -> COUNTRY.Mauritania
            480 -> COUNTRY.Mauritius
            175 -> COUNTRY.Mayotte
            484 -> COUNTRY.Mexico
            583 -> COUNTRY.Micronesia
            498 -> COUNTRY.Moldova
            492 -> COUNTRY.Monaco
            496 -> COUNTRY.Mongolia
            499 -> COUNTRY.Montenegro
            500 -> COUNTRY.Montserrat
            504 -> COUNTRY.Morocco
            508 -> COUNTRY.Mozambique
            104 -> COUNTRY.Myanmar
            516 -> COUNTRY.Namibia
            520 -> COUNTRY.Nauru
            524 -> COUNTRY.Nepal
            528 -> COUNTRY.Netherlands
            540 -> COUNTRY.NewCaledonia
            554 -> COUNTRY.NewZealand
            558 -> COUNTRY.Nicaragua
            562 -> COUNTRY.Niger
            566 -> COUNTRY.Nigeria
            570 -> COUNTRY.Niue
            574 -> COUNTRY.NorfolkIsland
            580 -> COUNTRY.NorthernMarianaIslands
            578 -> COUNTRY.Norway
            512 -> COUNTRY.Oman
            586 -> COUNTRY.Pakistan
            585 -> COUNTRY.Palau
            275 -> COUNTRY.PalestineStateof
            591 -> COUNTRY.Panama
            598 -> COUNTRY.PapuaNewGuinea
            600 -> COUNTRY.Paraguay
            604 -> COUNTRY.Peru
            608 -> COUNTRY.Philippines
            612 -> COUNTRY.Pitcairn
            616 -> COUNTRY.Poland
            620 -> COUNTRY.Portugal
            630 -> COUNTRY.PuertoRico
            634 -> COUNTRY.Qatar
            638 -> COUNTRY.Reunion
            642 -> COUNTRY.Romania
            643 -> COUNTRY.Russia
            646 -> COUNTRY.Rwanda
            652 -> COUNTRY.StBarts
            654 -> COUNTRY.SaintHelenaAscensionandTristandaCunha
            659 -> COUNTRY.SaintKittsandNevis
            662 -> COUNTRY.SaintLucia
            663 -> COUNTRY.SaintMartin
            666 -> COUNTRY.SaintPierreandMiquelon
            670 -> COUNTRY.SaintVincentandtheGrenadines
            882 -> COUNTRY.Samoa
            674 -> COUNTRY.SanMarino
            678 -> COUNTRY.SaoTomeandPrincipe
            682 -> COUNTRY.SaudiArabia
            686 -> COUNTRY.Senegal
            688 -> COUNTRY.Serbia
            690 -> COUNTRY.Seychelles
            694 -> COUNTRY.SierraLeone
            702 -> COUNTRY.Singapore
            534 -> COUNTRY.SintMaarten
            703 -> COUNTRY.Slovakia
            705 -> COUNTRY.Slovenia
            90 -> COUNTRY.SolomonIslands
            706 -> COUNTRY.Somalia
            710 -> COUNTRY.SouthAfrica
            239 -> COUNTRY.SouthGeorgiaandtheSouthSandwichIslands
            728 -> COUNTRY.SouthSudan
            724 -> COUNTRY.Spain
            144 -> COUNTRY.SriLanka
            729 -> COUNTRY.Sudan
            740 -> COUNTRY.Suriname
            744 -> COUNTRY.SvalbardandJanMayen
            748 -> COUNTRY.Swaziland
            752 -> COUNTRY.Sweden
            756 -> COUNTRY.Switzerland
            760 -> COUNTRY.SyrianArabRepublic
            158 -> COUNTRY.Taiwan
            762 -> COUNTRY.Tajikistan
            834 -> COUNTRY.Tanzania
            764 -> COUNTRY.Thailand
            626 -> COUNTRY.TimorLeste
            768 -> COUNTRY.Togo
            772 -> COUNTRY.Tokelau
            776 -> COUNTRY.Tonga
            780 -> COUNTRY.TrinidadandTobago
            788 -> COUNTRY.Tunisia
            792 -> COUNTRY.Turkey
            795 -> COUNTRY.Turkmenistan
            796 -> COUNTRY.TurksandCaicosIslands
            798 -> COUNTRY.Tuvalu
            800 -> COUNTRY.Uganda
            804 -> COUNTRY.Ukraine
            784 -> COUNTRY.UnitedArabEmirates
            826 -> COUNTRY.UnitedKingdomofGreatBritainandNorthernIreland
            581 -> COUNTRY.UnitedStatesMinorOutlyingIslands
            840 -> COUNTRY.UnitedStatesofAmerica
            858 -> COUNTRY.Uruguay
            860 -> COUNTRY.Uzbekistan
            548 -> COUNTRY.Vanuatu
            862 -> COUNTRY.Venezuela
            704 -> COUNTRY.VietNam
            92 -> COUNTRY.BritishVirginIslands
            850 -> COUNTRY.UnitedStatesVirginIslands
            876 -> COUNTRY.WallisandFutuna
            732 -> COUNTRY.WesternSahara
            887 -> COUNTRY.Yemen
            894 -> COUNTRY.Zambia
            716 -> COUNTRY.Zimbabwe
            else -> {
                // As with the string lookup, the unmatched number is not kept.
                // ETC.getCountryCodeNumber() afterwards gives -1, not the number that was passed
                // in.
                COUNTRY.ETC
            }
        }
    }

    /**
     * Parses an underscore-joined locale string into a LOCALE constant. It first tries an exact,
     * case-sensitive match, then a prefix match for a few codes, and otherwise returns ETC.
     * Several inputs share one constant: every Spanish string except es_ES gives ES_419, ru_BY and
     * ru_KZ give RU_RU, fr_MA gives FR_FR, and en_AS, en_IE, en_ID and en_ES give EN_US.
     * Hyphenated tags such as "en-US", or upper-case "EN_US", give ETC.
     */
    fun getLocaleCode(locale: String): LOCALE {
        // Locale.toString() can produce in_ID and iw_IL for Indonesian and Hebrew, and ja_JP_JP
        // and th_TH_TH for the Japanese and Thai variant locales. Each of these is therefore
        // listed beside its plain form and mapped to the same constant.
        return when (locale) {
            "en_AU" -> LOCALE.EN_AU
            "ms_BN" -> LOCALE.MS_BN
            "zh_CN" -> LOCALE.ZH_CN
            "en_GU" -> LOCALE.EN_GU
            "ch_GU" -> LOCALE.CH_GU

            "en_HK" -> LOCALE.EN_HK
            "zh_HK" -> LOCALE.ZH_HK
            "id_ID", "in_ID" -> LOCALE.ID_ID
            "ja_JP", "ja_JP_JP" -> LOCALE.JA_JP
            "ko_KR" -> LOCALE.KO_KR

            "en_MO" -> LOCALE.EN_MO
            "pt_MO" -> LOCALE.PT_MO
            "zh_MO" -> LOCALE.ZH_MO
            "ms_MY" -> LOCALE.MS_MY
            "mn_MN" -> LOCALE.MN_MN

            "en_NZ" -> LOCALE.EN_NZ
            "mi_NZ" -> LOCALE.MI_NZ
            "en_PH" -> LOCALE.EN_PH
            "tl_PH" -> LOCALE.TL_PH
            "ms_SG" -> LOCALE.MS_SG

            "en_SG" -> LOCALE.EN_SG
            "zh_SG" -> LOCALE.ZH_SG
            "si_LK" -> LOCALE.SI_LK
            "ta_LK" -> LOCALE.TA_LK
            "en_LK" -> LOCALE.EN_LK

            "zh_TW" -> LOCALE.ZH_TW
            "th_TH", "th_TH_TH" -> LOCALE.TH_TH
            "vi_VN" -> LOCALE.VI_VN
            "sq_AL" -> LOCALE.SQ_AL
            "nl_BE" -> LOCALE.NL_BE
            "fr_BE" -> LOCALE.FR_BE
            "de_BE" -> LOCALE.DE_BE
            "el_CY" -> LOCALE.EL_CY
            "tr_CY" -> LOCALE.TR_CY
            "cs_CZ" -> LOCALE.CS_CZ
            "da_DK" -> LOCALE.DA_DK
            "de_DE" -> LOCALE.DE_DE
            "es_ES" -> LOCALE.ES_ES
            "es_AR", "es_BO", "es_CL", "es_CO", "es_CR", "es_DO", "es_EC", "es_SV", "es_GT", "es_HN",
            "es_MX", "es_NI", "es_PA", "es_PY", "es_PE", "es_UY", "es_VE", "es_PR", "es_GQ", "es_US",
            "es_CU", "es_BZ", "es_419" -> LOCALE.ES_419
            "fr_FR", "fr_MA" -> LOCALE.FR_FR
            "is_IS" -> LOCALE.IS_IS
            "ga_IE" -> LOCALE.GA_IE
            "it_IT" -> LOCALE.IT_IT
            "de_LI" -> LOCALE.DE_LI
            "de_LU" -> LOCALE.DE_LU
            "fr_LU" -> LOCALE.FR_LU
            "lb_LU" -> LOCALE.LB_LU
            "mk_MK" -> LOCALE.MK_MK
            "hu_HU" -> LOCALE.HU_HU
            "mt_MT" -> LOCALE.MT_MT
            "en_MT" -> LOCALE.EN_MT
            "it_MT" -> LOCALE.IT_MT
            "ro_MD" -> LOCALE.RO_MD
            "sr_ME" -> LOCALE.SR_ME
            "nl_NL" -> LOCALE.NL_NL
            "no_NO" -> LOCALE.NO_NO
            "de_AT" -> LOCALE.DE_AT
            "pl_PL" -> LOCALE.PL_PL
            "pt_PT" -> LOCALE.PT_PT
            "ru_RU", "ru_BY", "ru_KZ" -> LOCALE.RU_RU
            "de_CH" -> LOCALE.DE_CH
            "fr_CH" -> LOCALE.FR_CH
            "it_CH" -> LOCALE.IT_CH
            "fi_FI" -> LOCALE.FI_FI
            "sv_FI" -> LOCALE.SV_FI
            "sv_SE" -> LOCALE.SV_SE
            "tr_TR" -> LOCALE.TR_TR
            "en_GB" -> LOCALE.EN_GB
            "en_AI" -> LOCALE.EN_AI
            "en_AG" -> LOCALE.EN_AG
            "en_BB" -> LOCALE.EN_BB
            "en_BZ" -> LOCALE.EN_BZ
            "en_BM" -> LOCALE.EN_BM
            "pt_BR" -> LOCALE.PT_BR
            "en_VG" -> LOCALE.EN_VG
            "en_KY" -> LOCALE.EN_KY
            "en_DM" -> LOCALE.EN_DM
            "en_GD" -> LOCALE.EN_GD
            "en_GY" -> LOCALE.EN_GY
            "hi_GY" -> LOCALE.HI_GY
            "ur_GY" -> LOCALE.UR_GY
            "en_JM" -> LOCALE.EN_JM
            "en_MS" -> LOCALE.EN_MS
            "gn_PY" -> LOCALE.GN_PY
            "ay_PE" -> LOCALE.AY_PE
            "qy_PE" -> LOCALE.QY_PE
            "en_KN" -> LOCALE.EN_KN
            "en_LC" -> LOCALE.EN_LC
            "en_VC" -> LOCALE.EN_VC
            "fr_VC" -> LOCALE.FR_VC
            "nl_SR" -> LOCALE.NL_SR
            "en_BS" -> LOCALE.EN_BS
            "en_TT" -> LOCALE.EN_TT
            "en_TC" -> LOCALE.EN_TC
            "en_CA" -> LOCALE.EN_CA
            "fr_CA" -> LOCALE.FR_CA
            "en_PR" -> LOCALE.EN_PR
            "en_US", "en_AS", "en_IE", "en_ID", "en_ES" -> LOCALE.EN_US
            "hy_AM" -> LOCALE.HY_AM
            "ar_BH" -> LOCALE.AR_BH
            "en_BW" -> LOCALE.EN_BW
            "en_CM" -> LOCALE.EN_CM
            "fr_CM" -> LOCALE.FR_CM
            "fr_CI" -> LOCALE.FR_CI
            "ar_EG" -> LOCALE.AR_EG
            "pt_GW" -> LOCALE.PT_GW
            "fr_GN" -> LOCALE.FR_GN
            "fr_GQ" -> LOCALE.FR_GQ
            "hi_IN" -> LOCALE.HI_IN
            "en_IN" -> LOCALE.EN_IN
            "he_IL", "iw_IL" -> LOCALE.HE_IL
            "ar_IL" -> LOCALE.AR_IL
            "ar_JO" -> LOCALE.AR_JO
            "en_KE" -> LOCALE.EN_KE
            "ar_KW" -> LOCALE.AR_KW
            "ar_LB" -> LOCALE.AR_LB
            "fr_MG" -> LOCALE.FR_MG
            "mg_MG" -> LOCALE.MG_MG
            "fr_ML" -> LOCALE.FR_ML
            "ar_MA" -> LOCALE.AR_MA
            "en_MU" -> LOCALE.EN_MU
            "pt_MZ" -> LOCALE.PT_MZ
            "fr_NE" -> LOCALE.FR_NE
            "en_NG" -> LOCALE.EN_NG
            "ar_OM" -> LOCALE.AR_OM
            "ar_QA" -> LOCALE.AR_QA
            "fr_CF" -> LOCALE.FR_CF
            "sg_CF" -> LOCALE.SG_CF
            "ar_SA" -> LOCALE.AR_SA
            "fr_SN" -> LOCALE.FR_SN
            "af_ZA" -> LOCALE.AF_ZA
            "en_ZA" -> LOCALE.EN_ZA
            "zu_ZA" -> LOCALE.ZU_ZA
            "ar_TN" -> LOCALE.AR_TN
            "ar_AE" -> LOCALE.AR_AE


            else -> when {
                // these codes also match longer strings that start with them
                locale.startsWith("zh_CN") -> LOCALE.ZH_CN
                // Reached only after no exact branch matched. For example, "zh_HK_#Hant", which
                // Locale.toString() produces when a script is set, returns ZH_HK here. None of
                // these prefixes is a prefix of another, so the order of the checks does not
                // change the result. Strings for other languages with a script part, such as
                // "sr_RS_#Latn", still fall through to ETC.
                locale.startsWith("zh_HK") -> LOCALE.ZH_HK
                locale.startsWith("zh_MO") -> LOCALE.ZH_MO
                locale.startsWith("zh_SG") -> LOCALE.ZH_SG
                locale.startsWith("zh_TW") -> LOCALE.ZH_TW
                // The only non-Chinese prefix in this list, so "sr_ME_#Latn" resolves to SR_ME
                // here instead of ETC.
                locale.startsWith("sr_ME") -> LOCALE.SR_ME
                else -> LOCALE.ETC
            }

        }

    }
    /**
     * Reverse of LOCALE.getLocaleCodeNumber(). For each number from 0 to 152 that
     * getLocaleCodeNumber gives out, the table returns the constant that gave it, for example 114
     * gives EN_US. The numbers in that range that getLocaleCodeNumber gives to no constant, such
     * as 69, 73 and 77, all return ES_419, and so do 153 through 156. Anything else, including
     * ETC's -1, returns ETC.
     */
    fun getLocaleFromCodeNumber(codeNumber: Int): LOCALE {
        return when (codeNumber) {
            // Because 0 maps to EN_AU, an Int that defaults to 0 when nothing was stored reads
            // back as EN_AU rather than ETC.
            0 -> LOCALE.EN_AU
            1 -> LOCALE.MS_BN
            2 -> LOCALE.ZH_CN
            3 -> LOCALE.EN_GU
            4 -> LOCALE.CH_GU

            5 -> LOCALE.EN_HK
            6 -> LOCALE.ZH_HK
            7 -> LOCALE.ID_ID
            8 -> LOCALE.JA_JP
            9 -> LOCALE.KO_KR

            10 -> LOCALE.EN_MO
            11 -> LOCALE.PT_MO
            12 -> LOCALE.ZH_MO
            13 -> LOCALE.MS_MY
            14 -> LOCALE.MN_MN

            15 -> LOCALE.EN_NZ
            16 -> LOCALE.MI_NZ
            17 -> LOCALE.EN_PH
            18 -> LOCALE.TL_PH
            19 -> LOCALE.MS_SG

            20 -> LOCALE.EN_SG
            21 -> LOCALE.ZH_SG
            22 -> LOCALE.SI_LK
            23 -> LOCALE.TA_LK
            24 -> LOCALE.EN_LK

            25 -> LOCALE.ZH_TW
            26 -> LOCALE.TH_TH
            27 -> LOCALE.VI_VN
            28 -> LOCALE.SQ_AL
            29 -> LOCALE.NL_BE
            30 -> LOCALE.FR_BE
            31 -> LOCALE.DE_BE
            32 -> LOCALE.EL_CY
            33 -> LOCALE.TR_CY
            34 -> LOCALE.CS_CZ
            35 -> LOCALE.DA_DK
            36 -> LOCALE.DE_DE
            37 -> LOCALE.ES_ES
            38 -> LOCALE.FR_FR
            39 -> LOCALE.IS_IS
            40 -> LOCALE.GA_IE
            41 -> LOCALE.IT_IT
            42 -> LOCALE.DE_LI
            43 -> LOCALE.DE_LU
            44 -> LOCALE.FR_LU
            45 -> LOCALE.LB_LU
            46 -> LOCALE.MK_MK
            47 -> LOCALE.HU_HU
            48 -> LOCALE.MT_MT
            49 -> LOCALE.EN_MT
            50 -> LOCALE.IT_MT
            51 -> LOCALE.RO_MD
            52 -> LOCALE.SR_ME
            53 -> LOCALE.NL_NL
            54 -> LOCALE.NO_NO
            55 -> LOCALE.DE_AT
            56 -> LOCALE.PL_PL
            57 -> LOCALE.PT_PT
            58 -> LOCALE.RU_RU
            59 -> LOCALE.DE_CH
            60 -> LOCALE.FR_CH
            61 -> LOCALE.IT_CH
            62 -> LOCALE.FI_FI
            63 -> LOCALE.SV_FI
            64 -> LOCALE.SV_SE
            65 -> LOCALE.TR_TR
            66 -> LOCALE.EN_GB
            67 -> LOCALE.EN_AI
            68 -> LOCALE.EN_AG
            // This Spanish number and the others like it are accepted on input only.
            // getLocaleCodeNumber never returns them, because it gives every Spanish constant
            // other than ES_ES the value 155.
            69->LOCALE.ES_419
            70 -> LOCALE.EN_BB
            71 -> LOCALE.EN_BZ
            72 -> LOCALE.EN_BM
            73->LOCALE.ES_419
            74 -> LOCALE.PT_BR
            75 -> LOCALE.EN_VG
            76 -> LOCALE.EN_KY
            77->LOCALE.ES_419
            78->LOCALE.ES_419
            79->LOCALE.ES_419

            80 -> LOCALE.EN_DM
            81->LOCALE.ES_419
            82->LOCALE.ES_419
            83->LOCALE.ES_419

            84 -> LOCALE.EN_GD
            85->LOCALE.ES_419
            86 -> LOCALE.EN_GY
            87 -> LOCALE.HI_GY
            88 -> LOCALE.UR_GY
            89->LOCALE.ES_419

            90 -> LOCALE.EN_JM
            91->LOCALE.ES_419
            92 -> LOCALE.EN_MS
            93->LOCALE.ES_419
            94->LOCALE.ES_419
            95->LOCALE.ES_419
            96 -> LOCALE.GN_PY
            97 -> LOCALE.AY_PE
            98->LOCALE.ES_419
            99 -> LOCALE.QY_PE

            100 -> LOCALE.EN_KN
            101 -> LOCALE.EN_LC
            102 -> LOCALE.EN_VC
            103 -> LOCALE.FR_VC

            104 -> LOCALE.NL_SR
            105 -> LOCALE.EN_BS
            106 -> LOCALE.EN_TT
            107 -> LOCALE.EN_TC
            108->LOCALE.ES_419
            109->LOCALE.ES_419

            110 -> LOCALE.EN_CA
            111 -> LOCALE.FR_CA
            112 -> LOCALE.EN_PR
            113 ->LOCALE.ES_419

            114 -> LOCALE.EN_US
            // Handled like the other Spanish numbers. when branches match by value, so placing
            // this one next to 114 does not change the lookup.
            153 ->LOCALE.ES_419

            115 -> LOCALE.HY_AM
            116 -> LOCALE.AR_BH
            117 -> LOCALE.EN_BW
            118 -> LOCALE.EN_CM
            119 -> LOCALE.FR_CM
            120 -> LOCALE.FR_CI
            121 -> LOCALE.AR_EG
            122 -> LOCALE.PT_GW
            123 -> LOCALE.FR_GN
            124 ->LOCALE.ES_419
            125 -> LOCALE.FR_GQ
            126 -> LOCALE.HI_IN
            127 -> LOCALE.EN_IN
            128 -> LOCALE.HE_IL
            129 -> LOCALE.AR_IL
            130 -> LOCALE.AR_JO
            131 -> LOCALE.EN_KE
            132 -> LOCALE.AR_KW
            133 -> LOCALE.AR_LB

            134 -> LOCALE.FR_MG
            135 -> LOCALE.MG_MG
            136 -> LOCALE.FR_ML
            137 -> LOCALE.AR_MA
            138 -> LOCALE.EN_MU
            139 -> LOCALE.PT_MZ
            140 -> LOCALE.FR_NE
            141 -> LOCALE.EN_NG
            142 -> LOCALE.AR_OM
            143 -> LOCALE.AR_QA
            144 -> LOCALE.FR_CF
            145 -> LOCALE.SG_CF
            146 -> LOCALE.AR_SA
            147 -> LOCALE.FR_SN
            148 -> LOCALE.AF_ZA
            149 -> LOCALE.EN_ZA
            150 -> LOCALE.ZU_ZA
            151 -> LOCALE.AR_TN
            152 -> LOCALE.AR_AE

            // These close the Spanish range. Of 153 to 156, only 155 is produced by
            // getLocaleCodeNumber, and it reads back as ES_419.
            154->LOCALE.ES_419
            155->LOCALE.ES_419
            156->LOCALE.ES_419


            else -> LOCALE.ETC
        }
    }
}
