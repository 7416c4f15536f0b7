/*
 * Holds the attribute id arrays that views read their styled attributes with. There are 178
 * numbered arrays, built from int literals in one static initializer, and 14 named arrays taken
 * from the app's generated R.styleable class. The class has no methods. Its only state is these
 * public static fields, each set once while the class initializes and then shared by all code that
 * reads them. An int array of this shape is what Android's obtainStyledAttributes takes, and the
 * TypedArray it returns keeps the same order, so position i in an array here is index i when
 * reading the result.
 */
package app.res.attrs;

// Attribute id arrays, one per styleable declaration.
public final class AttrIds {
    /**
     * Each numbered field is final, so the static block below must assign it exactly once or the
     * class does not compile. Final fixes only the reference, not the contents: the int elements
     * can still be written. Because every reader shares the one array, a write such as
     * attrIdSet001[0] = 0 would change the id seen by all later readers of that field.
     */
    public static final int[] attrIdSet001;
    public static final int[] attrIdSet002;
    public static final int[] attrIdSet003;
    /**
     * A zero-length array requests no attributes. Any index read against a result built from it is
     * out of range, so code given this field must not expect even index 0.
     */
    public static final int[] attrIdSet004;
    public static final int[] attrIdSet005;
    public static final int[] attrIdSet006;
    public static final int[] attrIdSet007;
    public static final int[] attrIdSet008;
    public static final int[] attrIdSet009;
    public static final int[] attrIdSet010;
    public static final int[] attrIdSet011;
    public static final int[] attrIdSet012;
    public static final int[] attrIdSet013;
    public static final int[] attrIdSet014;
    public static final int[] attrIdSet015;
    public static final int[] attrIdSet016;
    public static final int[] attrIdSet017;
    /**
     * This is the longest of the numbered arrays, with 127 entries. Valid read indexes for it run
     * from 0 to 126.
     */
    public static final int[] attrIdSet018;
    public static final int[] attrIdSet019;
    public static final int[] attrIdSet020;
    public static final int[] attrIdSet021;
    public static final int[] attrIdSet022;
    public static final int[] attrIdSet023;
    public static final int[] attrIdSet024;
    public static final int[] attrIdSet025;
    public static final int[] attrIdSet026;
    public static final int[] attrIdSet027;
    public static final int[] attrIdSet028;
    public static final int[] attrIdSet029;
    public static final int[] attrIdSet030;
    public static final int[] attrIdSet031;
    public static final int[] attrIdSet032;
    public static final int[] attrIdSet033;
    public static final int[] attrIdSet034;
    public static final int[] attrIdSet035;
    public static final int[] attrIdSet036;
    public static final int[] attrIdSet037;
    public static final int[] attrIdSet038;
    public static final int[] attrIdSet039;
    public static final int[] attrIdSet040;
    public static final int[] attrIdSet041;
    public static final int[] attrIdSet042;
    public static final int[] attrIdSet043;
    public static final int[] attrIdSet044;
    public static final int[] attrIdSet045;
    public static final int[] attrIdSet046;
    public static final int[] attrIdSet047;
    public static final int[] attrIdSet048;
    public static final int[] attrIdSet049;
    public static final int[] attrIdSet050;
    public static final int[] attrIdSet051;
    public static final int[] attrIdSet052;
    public static final int[] attrIdSet053;
    public static final int[] attrIdSet054;
    public static final int[] attrIdSet055;
    public static final int[] attrIdSet056;
    public static final int[] attrIdSet057;
    public static final int[] attrIdSet058;
    public static final int[] attrIdSet059;
    public static final int[] attrIdSet060;
    public static final int[] attrIdSet061;
    public static final int[] attrIdSet062;
    public static final int[] attrIdSet063;
    public static final int[] attrIdSet064;
    public static final int[] attrIdSet065;
    public static final int[] attrIdSet066;
    public static final int[] attrIdSet067;
    public static final int[] attrIdSet068;
    public static final int[] attrIdSet069;
    public static final int[] attrIdSet070;
    public static final int[] attrIdSet071;
    public static final int[] attrIdSet072;
    public static final int[] attrIdSet073;
    public static final int[] attrIdSet074;
    public static final int[] attrIdSet075;
    public static final int[] attrIdSet076;
    public static final int[] attrIdSet077;
    public static final int[] attrIdSet078;
    public static final int[] attrIdSet079;
    public static final int[] attrIdSet080;
    public static final int[] attrIdSet081;
    public static final int[] attrIdSet082;
    public static final int[] attrIdSet083;
    public static final int[] attrIdSet084;
    public static final int[] attrIdSet085;
    public static final int[] attrIdSet086;
    public static final int[] attrIdSet087;
    public static final int[] attrIdSet088;
    public static final int[] attrIdSet089;
    public static final int[] attrIdSet090;
    public static final int[] attrIdSet091;
    public static final int[] attrIdSet092;
    public static final int[] attrIdSet093;
    public static final int[] attrIdSet094;
    public static final int[] attrIdSet095;
    public static final int[] attrIdSet096;
    public static final int[] attrIdSet097;
    public static final int[] attrIdSet098;
    public static final int[] attrIdSet099;
    public static final int[] attrIdSet100;
    public static final int[] attrIdSet101;
    public static final int[] attrIdSet102;
    public static final int[] attrIdSet103;
    public static final int[] attrIdSet104;
    public static final int[] attrIdSet105;
    public static final int[] attrIdSet106;
    public static final int[] attrIdSet107;
    public static final int[] attrIdSet108;
    public static final int[] attrIdSet109;
    public static final int[] attrIdSet110;
    public static final int[] attrIdSet111;
    public static final int[] attrIdSet112;
    public static final int[] attrIdSet113;
    public static final int[] attrIdSet114;
    public static final int[] attrIdSet115;
    public static final int[] attrIdSet116;
    public static final int[] attrIdSet117;
    public static final int[] attrIdSet118;
    public static final int[] attrIdSet119;
    public static final int[] attrIdSet120;
    public static final int[] attrIdSet121;
    public static final int[] attrIdSet122;
    public static final int[] attrIdSet123;
    public static final int[] attrIdSet124;
    public static final int[] attrIdSet125;
    public static final int[] attrIdSet126;
    public static final int[] attrIdSet127;
    public static final int[] attrIdSet128;
    public static final int[] attrIdSet129;
    public static final int[] attrIdSet130;
    public static final int[] attrIdSet131;
    public static final int[] attrIdSet132;
    public static final int[] attrIdSet133;
    public static final int[] attrIdSet134;
    public static final int[] attrIdSet135;
    public static final int[] attrIdSet136;
    public static final int[] attrIdSet137;
    public static final int[] attrIdSet138;
    public static final int[] attrIdSet139;
    public static final int[] attrIdSet140;
    public static final int[] attrIdSet141;
    public static final int[] attrIdSet142;
    public static final int[] attrIdSet143;
    public static final int[] attrIdSet144;
    public static final int[] attrIdSet145;
    public static final int[] attrIdSet146;
    public static final int[] attrIdSet147;
    public static final int[] attrIdSet148;
    public static final int[] attrIdSet149;
    public static final int[] attrIdSet150;
    public static final int[] attrIdSet151;
    public static final int[] attrIdSet152;
    public static final int[] attrIdSet153;
    public static final int[] attrIdSet154;
    public static final int[] attrIdSet155;
    public static final int[] attrIdSet156;
    public static final int[] attrIdSet157;
    public static final int[] attrIdSet158;
    public static final int[] attrIdSet159;
    public static final int[] attrIdSet160;
    public static final int[] attrIdSet161;
    public static final int[] attrIdSet162;
    public static final int[] attrIdSet163;
    public static final int[] attrIdSet164;
    public static final int[] attrIdSet165;
    public static final int[] attrIdSet166;
    public static final int[] attrIdSet167;
    public static final int[] attrIdSet168;
    public static final int[] attrIdSet169;
    public static final int[] attrIdSet170;
    public static final int[] attrIdSet171;
    public static final int[] attrIdSet172;
    public static final int[] attrIdSet173;
    public static final int[] attrIdSet174;
    public static final int[] attrIdSet175;
    public static final int[] attrIdSet176;
    public static final int[] attrIdSet177;
    /**
     * The static block assigns the numbered fields in order, from attrIdSet001 to attrIdSet178.
     * The block reads none of these fields, so no array depends on another, and moving an
     * assignment would change nothing as long as each field still gets exactly one.
     */
    public static final int[] attrIdSet178;
    // The named arrays are the ones aapt makes (res/values/attrs.xml).
    public static final int[] BasketPartScoreView = org.ixtetia.livePlay.R.styleable.BasketPartScoreView;
    /**
     * Java runs static field initializers and static blocks in the order they appear. All 14 named
     * arrays are therefore in place before the static block builds the first numbered array. If
     * initializing R.styleable throws, this class fails with ExceptionInInitializerError, and
     * later uses of it raise NoClassDefFoundError.
     */
    public static final int[] CallContainerView = org.ixtetia.livePlay.R.styleable.CallContainerView;
    public static final int[] ContactTypeVew = org.ixtetia.livePlay.R.styleable.ContactTypeVew;
    public static final int[] GradientLayerView = org.ixtetia.livePlay.R.styleable.GradientLayerView;
    public static final int[] GradientTextView = org.ixtetia.livePlay.R.styleable.GradientTextView;
    public static final int[] ItemChatMoreView = org.ixtetia.livePlay.R.styleable.ItemChatMoreView;
    public static final int[] PagerTabExtends = org.ixtetia.livePlay.R.styleable.PagerTabExtends;
    public static final int[] SearchContentView = org.ixtetia.livePlay.R.styleable.SearchContentView;
    /**
     * No literal ids for the named arrays appear here. Their length and element order come from
     * R.styleable, so the index of a given attribute in an array such as SideBar must be taken
     * from that generated class rather than counted in this class.
     */
    public static final int[] SideBar = org.ixtetia.livePlay.R.styleable.SideBar;
    public static final int[] StatefulLayout = org.ixtetia.livePlay.R.styleable.StatefulLayout;
    public static final int[] ViewAssistLayout = org.ixtetia.livePlay.R.styleable.ViewAssistLayout;
    public static final int[] ViewCallLoading = org.ixtetia.livePlay.R.styleable.ViewCallLoading;
    public static final int[] ViewEndLine = org.ixtetia.livePlay.R.styleable.ViewEndLine;
    /**
     * Each named initializer refers to an R.styleable field by its exact name. A named array added
     * here compiles only if R.styleable declares a field of that same name.
     */
    public static final int[] ViewMoreGroupView = org.ixtetia.livePlay.R.styleable.ViewMoreGroupView;

    static {
        // Each array is built into the local ids and stored into its field before ids is pointed
        // at the next new array. This gives every field its own array object, even where two
        // arrays hold the same values. Storing a field after ids has moved on would give that
        // field the next array instead of its own.
        int[] ids = new int[]{
                2130968641,
                2130968648,
                2130968649,
                2130968833,
                2130968834,
                2130968835,
                2130968836,
                2130968837,
                2130968838,
                2130968877,
                2130968900,
                2130968901,
                2130968935,
                2130969024,
                2130969031,
                2130969039,
                2130969040,
                2130969043,
                2130969062,
                2130969082,
                2130969201,
                2130969280,
                2130969363,
                2130969372,
                2130969373,
                2130969528,
                2130969532,
                2130969627,
                2130969642
        };
        // The 29 values are in ascending order, from 2130968641 at index 0 to 2130969642 at index
        // 28. For example, 2130968935 is at index 12, so a TypedArray read with this array holds
        // that attribute's value at index 12.
        attrIdSet001 = ids;
        ids = new int[]{
                16842931
        };
        // One entry, so a result read with this array has a single slot, index 0. The same value,
        // 16842931, is also index 0 of attrIdSet047 and attrIdSet083.
        attrIdSet002 = ids;
        ids = new int[]{
                16843071
        };
        // One entry, 16843071. The same value is also index 0 of attrIdSet030, so a reader
        // switching between the two arrays finds it in the same slot.
        attrIdSet003 = ids;
        ids = new int[0];
        // new int[0] makes a fresh array each time it runs. attrIdSet004 therefore has length 0
        // like attrIdSet075, attrIdSet076 and attrIdSet077, but it is not == to any of them.
        attrIdSet004 = ids;
        ids = new int[]{
                2130968641,
                2130968648,
                2130968790,
                2130969024,
                2130969532,
                2130969642
        };
        // Five of these six values also appear in attrIdSet001; the sixth, 2130968790, does not.
        // Indexes follow position, so 2130969024 is index 3 here but index 13 in attrIdSet001. An
        // index worked out for one array cannot be reused for the other.
        attrIdSet005 = ids;
        ids = new int[]{
                2130968957,
                2130969068
        };
        attrIdSet006 = ids;
        ids = new int[]{
                16842994,
                2130968717,
                2130968718,
                2130969188,
                2130969189,
                2130969276,
                2130969468,
                2130969481
        };
        // The one smaller value, 16842994, is at index 0, ahead of the seven larger ones, which
        // keeps the array in ascending order. A reader wanting 2130969481 uses index 7, the last
        // slot.
        attrIdSet007 = ids;
        ids = new int[]{
                16843036,
                16843156,
                16843157,
                16843158,
                16843532,
                16843533
        };
        // Six values, indexes 0 to 5. attrIdSet144 holds the same six values in the same order but
        // is a separate object. Arrays.equals on the two is true while == is false, and a write
        // through one field does not reach the other.
        attrIdSet008 = ids;
        ids = new int[]{
                16842960,
                16843161
        };
        // 16843161 sits at index 1 here. It is index 0 of attrIdSet010 and the only entry of
        // attrIdSet145, so the same id is read from a different slot depending on which array was
        // used.
        attrIdSet009 = ids;
        ids = new int[]{
                16843161,
                16843849,
                16843850,
                16843851
        };
        // Four entries. The last three, 16843849 to 16843851, are consecutive, at indexes 1 to 3.
        attrIdSet010 = ids;
        ids = new int[]{
                16842964,
                16843919,
                16844096,
                2130968935,
                2130968958,
                2130969176,
                2130969177,
                2130969521
        };
        // Three smaller values at indexes 0 to 2, then five larger ones from index 3. 2130968935,
        // at index 3 here, also appears in attrIdSet001, attrIdSet024, attrIdSet054, attrIdSet056,
        // attrIdSet092, attrIdSet113, attrIdSet115 and attrIdSet141, at different indexes in each.
        attrIdSet011 = ids;
        ids = new int[]{
                2130969515,
                2130969516,
                2130969518,
                2130969519
        };
        // The values run 2130969515, 2130969516, then 2130969518 and 2130969519. 2130969517 is
        // left out here but does appear in attrIdSet096. Because of the gap, 2130969518 is at
        // index 2, not 3.
        attrIdSet012 = ids;
        ids = new int[]{
                2130969174,
                2130969175
        };
        attrIdSet013 = ids;
        ids = new int[]{
                16843033,
                2130969503,
                2130969625,
                2130969626
        };
        // One smaller value at index 0, then three larger ones. The last two, 2130969625 and
        // 2130969626, are consecutive at indexes 2 and 3.
        attrIdSet014 = ids;
        ids = new int[]{
                16843074,
                2130969619,
                2130969620,
                2130969621
        };
        // Same shape as attrIdSet014: one smaller value at index 0, then the consecutive values
        // 2130969619 to 2130969621 at indexes 1 to 3.
        attrIdSet015 = ids;
        ids = new int[]{
                16842804,
                16843117,
                16843118,
                16843119,
                16843120,
                16843666,
                16843667
        };
        // All seven values are in the smaller range. The first, 16842804, is also index 0 of
        // attrIdSet017, attrIdSet031, attrIdSet101, attrIdSet162 and attrIdSet165.
        attrIdSet016 = ids;
        ids = new int[]{
                16842804,
                2130968634,
                2130968635,
                2130968636,
                2130968637,
                2130968638,
                2130968915,
                2130968916,
                2130968917,
                2130968918,
                2130968920,
                2130968921,
                2130968922,
                2130968923,
                2130968982,
                2130969004,
                2130969013,
                2130969106,
                2130969179,
                2130969574,
                2130969602
        };
        // 21 entries, indexes 0 to 20. The last four values of attrIdSet159 (2130969004,
        // 2130969013, 2130969574, 2130969602) all appear here too. They sit at indexes 15, 16, 19
        // and 20 here, but at 12 to 15 in attrIdSet159.
        attrIdSet017 = ids;
        ids = new int[]{
                16842839,
                16842926,
                2130968576,
                2130968577,
                2130968578,
                2130968579,
                2130968580,
                2130968581,
                2130968582,
                2130968583,
                2130968584,
                2130968585,
                2130968586,
                2130968587,
                2130968588,
                2130968590,
                2130968591,
                2130968592,
                2130968593,
                2130968594,
                2130968595,
                2130968596,
                2130968597,
                2130968598,
                2130968599,
                2130968600,
                2130968601,
                2130968602,
                2130968603,
                2130968604,
                2130968605,
                2130968606,
                2130968607,
                2130968608,
                2130968612,
                2130968615,
                2130968616,
                2130968617,
                2130968618,
                2130968633,
                2130968691,
                2130968710,
                2130968711,
                2130968712,
                2130968713,
                2130968714,
                2130968720,
                2130968721,
                2130968740,
                2130968749,
                2130968798,
                2130968799,
                2130968800,
                2130968801,
                2130968802,
                2130968803,
                2130968804,
                2130968811,
                2130968812,
                2130968819,
                2130968848,
                2130968895,
                2130968896,
                2130968897,
                2130968902,
                2130968904,
                2130968925,
                2130968926,
                2130968932,
                2130968933,
                2130968934,
                2130969039,
                2130969058,
                2130969184,
                2130969185,
                2130969186,
                2130969187,
                2130969190,
                2130969191,
                2130969192,
                2130969193,
                2130969194,
                2130969195,
                2130969196,
                2130969197,
                2130969198,
                2130969334,
                2130969335,
                2130969336,
                2130969362,
                2130969364,
                2130969395,
                2130969397,
                2130969398,
                2130969399,
                2130969442,
                2130969449,
                2130969450,
                2130969451,
                2130969499,
                2130969500,
                2130969541,
                2130969585,
                2130969587,
                2130969588,
                2130969589,
                2130969591,
                2130969592,
                2130969593,
                2130969594,
                2130969597,
                2130969598,
                2130969654,
                2130969655,
                2130969657,
                2130969658,
                2130969692,
                2130969701,
                2130969702,
                2130969703,
                2130969704,
                2130969705,
                2130969706,
                2130969707,
                2130969708,
                2130969709,
                2130969710
        };
        // Two smaller values at indexes 0 and 1, then 125 larger ones, so 2130968576 is index 2
        // and 2130969710 is index 126. The run skips 2130968589, between 2130968588 and
        // 2130968590. That value appears in attrIdSet105 instead.
        attrIdSet018 = ids;
        ids = new int[]{
                2130969406
        };
        // One entry, 2130969406. The same id also appears inside attrIdSet121 and attrIdSet151.
        attrIdSet019 = ids;
        ids = new int[]{
                2130968642,
                2130968652,
                2130968654,
                2130969041,
                2130969235,
                2130969314,
                2130969691
        };
        attrIdSet020 = ids;
        ids = new int[]{
                2130968655,
                2130968656,
                2130968657,
                2130968658,
                2130968659,
                2130968660,
                2130968661,
                2130968662,
                2130968663,
                2130968664,
                2130968665,
                2130968666,
                2130968667,
                2130968668,
                2130968669,
                2130968670,
                2130968671,
                2130968672
        };
        // 18 consecutive values starting at 2130968655. In this array only, a value minus
        // 2130968655 gives its index: 2130968663 is index 8, and the last, 2130968672, is index
        // 17.
        attrIdSet021 = ids;
        ids = new int[]{
                16843065,
                2130969029,
                2130969063,
                2130969245,
                2130969461,
                2130969463,
                2130969667,
                2130969670,
                2130969672
        };
        attrIdSet022 = ids;
        ids = new int[]{
                2130969656
        };
        attrIdSet023 = ids;
        ids = new int[]{
                2130968650,
                2130968935,
                2130968970,
                2130968971,
                2130968972,
                2130968973,
                2130968974,
                2130969032,
                2130969326,
                2130969328,
                2130969329
        };
        // 11 entries. 2130969326, 2130969328 and 2130969329 are at indexes 8 to 10. These are the
        // first three values of attrIdSet070, whose fourth, 2130969332, is not in this array.
        attrIdSet024 = ids;
        ids = new int[]{
                2130969077
        };
        attrIdSet025 = ids;
        ids = new int[]{
                16843039,
                16843840,
                2130968650,
                2130968681,
                2130968682,
                2130968683,
                2130968684,
                2130968685,
                2130968687,
                2130968688,
                2130968689,
                2130969019,
                2130969326,
                2130969328,
                2130969329,
                2130969332,
                2130969455,
                2130969458
        };
        // 18 entries in ascending order. All four values of attrIdSet070 sit at indexes 12 to 15.
        // The two values of attrIdSet099 (2130969455, 2130969458) close the array at indexes 16
        // and 17.
        attrIdSet026 = ids;
        ids = new int[]{
                2130968619
        };
        // One entry, 2130968619, readable only at index 0.
        attrIdSet027 = ids;
        ids = new int[]{
                2130968724,
                2130968725
        };
        attrIdSet028 = ids;
        ids = new int[]{
                2130969393,
                2130969460
        };
        attrIdSet029 = ids;
        ids = new int[]{
                16843071,
                16843072,
                2130968726,
                2130968727,
                2130968728,
                2130968730,
                2130968731,
                2130968732,
                2130968839,
                2130968840,
                2130968842,
                2130968843,
                2130968845
        };
        // Two smaller values, then 11 larger ones. Of the run 2130968839 to 2130968845, this array
        // skips 2130968841 and 2130968844, which attrIdSet135 keeps. 2130968842 is therefore index
        // 10 here but index 3 in attrIdSet135.
        attrIdSet030 = ids;
        ids = new int[]{
                16842804,
                16842901,
                16842904,
                16842923,
                16843039,
                16843087,
                16843237,
                2130968743,
                2130968744,
                2130968747,
                2130968748,
                2130968750,
                2130968751,
                2130968752,
                2130968754,
                2130968755,
                2130968756,
                2130968757,
                2130968758,
                2130968759,
                2130968760,
                2130968765,
                2130968766,
                2130968767,
                2130968769,
                2130968783,
                2130968784,
                2130968785,
                2130968786,
                2130968787,
                2130968788,
                2130968789,
                2130968949,
                2130969030,
                2130969044,
                2130969052,
                2130969408,
                2130969455,
                2130969458,
                2130969465,
                2130969599,
                2130969603
        };
        // 42 entries. The seven smaller values fill indexes 0 to 6, so the first larger value,
        // 2130968743, is at index 7.
        attrIdSet031 = ids;
        ids = new int[]{
                2130968742,
                2130968761,
                2130968762,
                2130968763,
                2130969453,
                2130969482,
                2130969483
        };
        attrIdSet032 = ids;
        ids = new int[]{
                2130968774,
                2130968775,
                2130968776,
                2130968777
        };
        // Four consecutive values, 2130968774 to 2130968777, at indexes 0 to 3.
        attrIdSet033 = ids;
        ids = new int[]{
                2130969064,
                2130969066,
                2130969067
        };
        attrIdSet034 = ids;
        ids = new int[]{
                2130968779,
                2130968782
        };
        attrIdSet035 = ids;
        ids = new int[]{
                2130968780,
                2130969227,
                2130969454
        };
        attrIdSet036 = ids;
        ids = new int[]{
                2130968794,
                2130968795,
                2130968846,
                2130968960,
                2130968961,
                2130968962,
                2130968963,
                2130968964,
                2130968965,
                2130968966,
                2130968969,
                2130969015,
                2130969238,
                2130969432,
                2130969434,
                2130969522,
                2130969627,
                2130969629,
                2130969631,
                2130969653
        };
        // 20 entries, indexes 0 to 19, all in the larger range.
        attrIdSet037 = ids;
        ids = new int[]{
                2130969118,
                2130969119
        };
        attrIdSet038 = ids;
        ids = new int[]{
                16843173,
                16843551,
                2130968620
        };
        attrIdSet039 = ids;
        ids = new int[]{
                16843015,
                2130968715,
                2130968722,
                2130968723
        };
        attrIdSet040 = ids;
        ids = new int[]{
                16842948,
                16842960,
                16842972,
                16842996,
                16842997,
                16842999,
                16843000,
                16843001,
                16843002,
                16843039,
                16843040,
                16843071,
                16843072,
                16843551,
                16843552,
                16843553,
                16843554,
                16843555,
                16843556,
                16843557,
                16843558,
                16843559,
                16843560,
                16843701,
                16843702,
                16843770,
                16843840,
                2130968623,
                2130968676,
                2130968677,
                2130968678,
                2130968735,
                2130968828,
                2130968829,
                2130968914,
                2130968984,
                2130968985,
                2130968986,
                2130968987,
                2130968988,
                2130968989,
                2130968990,
                2130968991,
                2130968992,
                2130968993,
                2130968994,
                2130968995,
                2130968996,
                2130968998,
                2130968999,
                2130969000,
                2130969001,
                2130969002,
                2130969120,
                2130969121,
                2130969122,
                2130969123,
                2130969124,
                2130969125,
                2130969126,
                2130969127,
                2130969128,
                2130969129,
                2130969130,
                2130969131,
                2130969132,
                2130969133,
                2130969134,
                2130969135,
                2130969136,
                2130969137,
                2130969138,
                2130969139,
                2130969140,
                2130969141,
                2130969142,
                2130969143,
                2130969144,
                2130969145,
                2130969146,
                2130969147,
                2130969148,
                2130969149,
                2130969150,
                2130969151,
                2130969152,
                2130969153,
                2130969154,
                2130969155,
                2130969156,
                2130969157,
                2130969158,
                2130969159,
                2130969160,
                2130969161,
                2130969163,
                2130969164,
                2130969165,
                2130969166,
                2130969167,
                2130969168,
                2130969169,
                2130969170,
                2130969270,
                2130969271,
                2130969342,
                2130969349,
                2130969676,
                2130969678,
                2130969693
        };
        // 110 entries in ascending order: 27 smaller values at indexes 0 to 26, then 83 larger
        // ones. The first larger value, 2130968623, is therefore index 27. Every value of
        // attrIdSet124 also appears here.
        attrIdSet041 = ids;
        ids = new int[]{
                16842948,
                16842965,
                16842966,
                16842967,
                16842968,
                16842969,
                16842972,
                16843039,
                16843040,
                16843071,
                16843072,
                16843699,
                16843700,
                16843840,
                2130968676,
                2130968677,
                2130968678,
                2130968735,
                2130968825,
                2130968828,
                2130968829,
                2130968984,
                2130968985,
                2130968986,
                2130968987,
                2130968988,
                2130968989,
                2130968990,
                2130968991,
                2130968992,
                2130968993,
                2130968994,
                2130968995,
                2130968996,
                2130968998,
                2130968999,
                2130969000,
                2130969001,
                2130969002,
                2130969112,
                2130969120,
                2130969121,
                2130969122,
                2130969123,
                2130969124,
                2130969125,
                2130969126,
                2130969127,
                2130969128,
                2130969129,
                2130969130,
                2130969131,
                2130969132,
                2130969133,
                2130969134,
                2130969135,
                2130969136,
                2130969137,
                2130969138,
                2130969139,
                2130969140,
                2130969141,
                2130969142,
                2130969143,
                2130969144,
                2130969145,
                2130969146,
                2130969147,
                2130969148,
                2130969149,
                2130969150,
                2130969151,
                2130969152,
                2130969153,
                2130969154,
                2130969155,
                2130969156,
                2130969157,
                2130969158,
                2130969159,
                2130969160,
                2130969161,
                2130969163,
                2130969164,
                2130969165,
                2130969166,
                2130969167,
                2130969168,
                2130969169,
                2130969170,
                2130969173
        };
        // 91 entries: 14 smaller values at indexes 0 to 13, then 77 larger ones from index 14.
        attrIdSet042 = ids;
        ids = new int[]{
                2130968831,
                2130969353
        };
        attrIdSet043 = ids;
        ids = new int[]{
                16842948,
                16842960,
                16842972,
                16842996,
                16842997,
                16842999,
                16843000,
                16843001,
                16843002,
                16843039,
                16843040,
                16843071,
                16843072,
                16843189,
                16843190,
                16843551,
                16843552,
                16843553,
                16843554,
                16843555,
                16843556,
                16843557,
                16843558,
                16843559,
                16843560,
                16843701,
                16843702,
                16843770,
                16843840,
                2130968623,
                2130968676,
                2130968677,
                2130968678,
                2130968735,
                2130968828,
                2130968829,
                2130968894,
                2130968914,
                2130968984,
                2130968985,
                2130968986,
                2130968987,
                2130968988,
                2130968989,
                2130968990,
                2130968991,
                2130968992,
                2130968993,
                2130968994,
                2130968995,
                2130968996,
                2130968998,
                2130968999,
                2130969000,
                2130969001,
                2130969002,
                2130969120,
                2130969121,
                2130969122,
                2130969123,
                2130969124,
                2130969125,
                2130969126,
                2130969127,
                2130969128,
                2130969129,
                2130969130,
                2130969131,
                2130969132,
                2130969133,
                2130969134,
                2130969135,
                2130969136,
                2130969137,
                2130969138,
                2130969139,
                2130969140,
                2130969141,
                2130969142,
                2130969143,
                2130969144,
                2130969145,
                2130969146,
                2130969147,
                2130969148,
                2130969149,
                2130969150,
                2130969151,
                2130969152,
                2130969153,
                2130969154,
                2130969155,
                2130969156,
                2130969157,
                2130969158,
                2130969159,
                2130969160,
                2130969161,
                2130969163,
                2130969164,
                2130969165,
                2130969166,
                2130969167,
                2130969168,
                2130969169,
                2130969170,
                2130969270,
                2130969271,
                2130969342,
                2130969349,
                2130969676,
                2130969678
        };
        // 112 entries. This array has every value of attrIdSet041 except 2130969693, and adds
        // 16843189, 16843190 and 2130968894 (110 − 1 + 3 = 112). The two added smaller values
        // shift every later slot, so 2130968623 is index 27 in attrIdSet041 but index 29 here.
        attrIdSet044 = ids;
        ids = new int[]{
                2130968929,
                2130968930,
                2130968931
        };
        // Three consecutive values, 2130968929 to 2130968931, at indexes 0 to 2.
        attrIdSet045 = ids;
        ids = new int[]{
                2130969102,
                2130969520
        };
        attrIdSet046 = ids;
        ids = new int[]{
                16842931,
                2130969115,
                2130969116,
                2130969117,
                2130969162,
                2130969171,
                2130969172
        };
        attrIdSet047 = ids;
        ids = new int[]{
                2130968632,
                2130968871,
                2130968872,
                2130968873,
                2130968874,
                2130968875,
                2130968876,
                2130968879,
                2130968881
        };
        attrIdSet048 = ids;
        ids = new int[]{
                2130968736,
                2130968737,
                2130968738,
                2130968739
        };
        // Four consecutive values, 2130968736 to 2130968739. A value minus 2130968736 gives its
        // index.
        attrIdSet049 = ids;
        ids = new int[]{
                2130969059,
                2130969060
        };
        attrIdSet050 = ids;
        ids = new int[]{
                2130968878,
                2130968880
        };
        attrIdSet051 = ids;
        ids = new int[]{
                2130968613,
                2130968614,
                2130968674,
                2130968675,
                2130968709,
                2130969358,
                2130969359,
                2130969435,
                2130969436,
                2130969437,
                2130969438,
                2130969439,
                2130969665,
                2130969685
        };
        attrIdSet052 = ids;
        ids = new int[]{
                2130968629,
                2130968630,
                2130968673,
                2130968797,
                2130968919,
                2130969018,
                2130969498,
                2130969607
        };
        attrIdSet053 = ids;
        ids = new int[]{
                2130968793,
                2130968935,
                2130968967,
                2130969030,
                2130969465,
                2130969479
        };
        attrIdSet054 = ids;
        ids = new int[]{
                2130968679,
                2130968680
        };
        attrIdSet055 = ids;
        ids = new int[]{
                16842766,
                2130968650,
                2130968651,
                2130968690,
                2130968935,
                2130968949,
                2130968975,
                2130968976,
                2130969030,
                2130969042,
                2130969237,
                2130969369,
                2130969408,
                2130969455,
                2130969458,
                2130969465,
                2130969686
        };
        // 17 entries. 16842766 at index 0 also opens attrIdSet104, attrIdSet138 and attrIdSet161,
        // but sits at index 1 in attrIdSet105.
        attrIdSet056 = ids;
        ids = new int[]{
                2130968679
        };
        // One entry, 2130968679. The same value is index 0 of the two-entry attrIdSet055, so both
        // arrays read it from slot 0.
        attrIdSet057 = ids;
        ids = new int[]{
                2130969091,
                2130969180
        };
        attrIdSet058 = ids;
        ids = new int[]{
                2130969005,
                2130969006,
                2130969007,
                2130969008,
                2130969009,
                2130969010,
                2130969011
        };
        // Seven consecutive values, 2130969005 to 2130969011. The index is the value minus
        // 2130969005, so 2130969011 is index 6.
        attrIdSet059 = ids;
        ids = new int[]{
                16844082,
                16844083,
                16844095,
                16844143,
                16844144,
                2130969003,
                2130969012,
                2130969013,
                2130969014,
                2130969683
        };
        attrIdSet060 = ids;
        ids = new int[]{
                16843017,
                16843264,
                2130969016
        };
        attrIdSet061 = ids;
        ids = new int[]{
                16842755,
                16842960,
                16842961
        };
        // Three smaller values. 16842961 is at index 2 here.
        attrIdSet062 = ids;
        ids = new int[]{
                16842755,
                16842961
        };
        // The same values as attrIdSet062 without 16842960, so 16842961 moves from index 2 there
        // to index 1 here.
        attrIdSet063 = ids;
        ids = new int[]{
                16843165,
                16843166,
                16843169,
                16843170,
                16843171,
                16843172,
                16843265,
                16843275,
                16844048,
                16844049,
                16844050,
                16844051
        };
        attrIdSet064 = ids;
        ids = new int[]{
                16843173,
                16844052
        };
        attrIdSet065 = ids;
        ids = new int[]{
                2130969107,
                2130969108,
                2130969109,
                2130969110
        };
        attrIdSet066 = ids;
        ids = new int[]{
                2130968734,
                2130968940,
                2130969506
        };
        attrIdSet067 = ids;
        ids = new int[]{
                2130969491,
                2130969492,
                2130969493,
                2130969494,
                2130969495,
                2130969496
        };
        // Six consecutive values, 2130969491 to 2130969496, at indexes 0 to 5.
        attrIdSet068 = ids;
        ids = new int[]{
                2130968622,
                2130968708,
                2130968847,
                2130968868,
                2130969324,
                2130969409,
                2130969410,
                2130969411,
                2130969695
        };
        attrIdSet069 = ids;
        ids = new int[]{
                2130969326,
                2130969328,
                2130969329,
                2130969332
        };
        // These four values appear together at indexes 12 to 15 of attrIdSet026. The first three
        // also appear at indexes 8 to 10 of attrIdSet024. Indexes therefore differ by a fixed 12
        // from attrIdSet026 and by 8 from attrIdSet024 for the shared three.
        attrIdSet070 = ids;
        ids = new int[]{
                2130969074,
                2130969098
        };
        attrIdSet071 = ids;
        ids = new int[]{
                2130968928,
                2130969046,
                2130969047,
                2130969049,
                2130969050,
                2130969051
        };
        attrIdSet072 = ids;
        ids = new int[]{
                16843551,
                16843552,
                16843553,
                16843554,
                16843555,
                16843556,
                16843557,
                16843558,
                16843559,
                16843560,
                16843770,
                16843840,
                2130968870,
                2130969017,
                2130969270,
                2130969272,
                2130969676,
                2130969678
        };
        // 18 entries: 12 smaller values at indexes 0 to 11, then six larger ones, so 2130968870 is
        // index 12.
        attrIdSet073 = ids;
        ids = new int[]{
                16843551,
                16843554,
                16843555,
                16843556,
                16843557,
                16843558,
                16843559,
                16843560,
                16843770,
                16843840,
                2130968870,
                2130969017,
                2130969270,
                2130969272,
                2130969676,
                2130969678,
                2130969697,
                2130969698,
                2130969699,
                2130969700
        };
        // 20 entries. Compared with attrIdSet073, it lacks 16843552 and 16843553 and adds
        // 2130969697 to 2130969700 at the end. The first larger value, 2130968870, moves from
        // index 12 there to index 10 here.
        attrIdSet074 = ids;
        ids = new int[0];
        // Three separately made empty arrays in a row, attrIdSet075 to attrIdSet077. Each has
        // length 0 and is a different object.
        attrIdSet075 = ids;
        ids = new int[0];
        attrIdSet076 = ids;
        ids = new int[0];
        attrIdSet077 = ids;
        ids = new int[]{
                2130968870,
                2130968914,
                2130969017,
                2130969100,
                2130969272,
                2130969342,
                2130969344,
                2130969345,
                2130969346,
                2130969347,
                2130969484,
                2130969676
        };
        attrIdSet078 = ids;
        ids = new int[]{
                16843551,
                16843554,
                16843555,
                16843556,
                16843557,
                16843558,
                16843559,
                16843560,
                16843770,
                16843840,
                2130968870,
                2130969017,
                2130969270,
                2130969272,
                2130969676,
                2130969678,
                2130969696,
                2130969697,
                2130969698,
                2130969699
        };
        // The first 16 entries match attrIdSet074 position for position. The tail here is
        // 2130969696 to 2130969699 rather than 2130969697 to 2130969700, so index 16 holds
        // 2130969696 here and 2130969697 there.
        attrIdSet079 = ids;
        ids = new int[]{
                2130969017,
                2130969272,
                2130969273,
                2130969274,
                2130969317,
                2130969319,
                2130969320,
                2130969680,
                2130969681,
                2130969682
        };
        attrIdSet080 = ids;
        ids = new int[]{
                16842948,
                16842996,
                16842997,
                16842999,
                16843000,
                16843001,
                16843002,
                16843701,
                16843702,
                2130968676,
                2130968677,
                2130968678,
                2130968735,
                2130968828,
                2130968829,
                2130969120,
                2130969121,
                2130969122,
                2130969123,
                2130969124,
                2130969125,
                2130969126,
                2130969127,
                2130969128,
                2130969129,
                2130969130,
                2130969131,
                2130969132,
                2130969133,
                2130969134,
                2130969135,
                2130969136,
                2130969137,
                2130969138,
                2130969139,
                2130969140,
                2130969141,
                2130969142,
                2130969143,
                2130969144,
                2130969145,
                2130969146,
                2130969147,
                2130969148,
                2130969149,
                2130969150,
                2130969152,
                2130969153,
                2130969154,
                2130969155,
                2130969156,
                2130969157,
                2130969158,
                2130969159,
                2130969160,
                2130969161,
                2130969163,
                2130969164,
                2130969165,
                2130969166,
                2130969167,
                2130969168,
                2130969169,
                2130969170,
                2130969236,
                2130969240,
                2130969244,
                2130969248
        };
        // 68 entries: nine smaller values at indexes 0 to 8, then 59 larger ones from index 9. The
        // last, 2130969248, is index 67.
        attrIdSet081 = ids;
        ids = new int[]{
                16842927,
                16842948,
                16843046,
                16843047,
                16843048,
                2130968901,
                2130968903,
                2130969241,
                2130969464
        };
        attrIdSet082 = ids;
        ids = new int[]{
                16842931,
                16842996,
                16842997,
                16843137
        };
        attrIdSet083 = ids;
        ids = new int[]{
                2130969061,
                2130969065
        };
        attrIdSet084 = ids;
        ids = new int[]{
                2130969649
        };
        attrIdSet085 = ids;
        ids = new int[]{
                16843436,
                16843437
        };
        attrIdSet086 = ids;
        ids = new int[]{
                2130968770,
                2130969056,
                2130969057
        };
        attrIdSet087 = ids;
        ids = new int[]{
                2130968891,
                2130969199,
                2130969200
        };
        attrIdSet088 = ids;
        ids = new int[]{
                2130968643,
                2130968644,
                2130968645,
                2130968646
        };
        // Four consecutive values, 2130968643 to 2130968646, at indexes 0 to 3.
        attrIdSet089 = ids;
        ids = new int[]{
                2130969204,
                2130969205,
                2130969206,
                2130969207,
                2130969208
        };
        // Five consecutive values, 2130969204 to 2130969208, at indexes 0 to 4.
        attrIdSet090 = ids;
        ids = new int[]{
                16843296
        };
        // One entry, 16843296. It also appears at index 2 of attrIdSet133.
        attrIdSet091 = ids;
        ids = new int[]{
                16842964,
                16843191,
                16843192,
                16843193,
                16843194,
                16843237,
                2130968650,
                2130968651,
                2130968856,
                2130968935,
                2130969043,
                2130969045,
                2130969048,
                2130969050,
                2130969053,
                2130969054,
                2130969408,
                2130969455,
                2130969458,
                2130969523,
                2130969524
        };
        // 21 entries. 2130968856 at index 8 is the one value missing from the run in attrIdSet134.
        attrIdSet092 = ids;
        ids = new int[]{
                2130968741,
                2130969453,
                2130969483
        };
        attrIdSet093 = ids;
        ids = new int[]{
                16843277,
                2130968882,
                2130968883,
                2130968884,
                2130968885,
                2130969285,
                2130969396,
                2130969711,
                2130969712,
                2130969713
        };
        attrIdSet094 = ids;
        ids = new int[]{
                16843191,
                16843192,
                16843193,
                16843194,
                2130969075,
                2130969084,
                2130969085,
                2130969092,
                2130969093,
                2130969097
        };
        attrIdSet095 = ids;
        ids = new int[]{
                16843237,
                2130968729,
                2130968743,
                2130968745,
                2130968746,
                2130968747,
                2130969408,
                2130969455,
                2130969458,
                2130969517,
                2130969523,
                2130969524
        };
        attrIdSet096 = ids;
        ids = new int[]{
                2130968722,
                2130969687
        };
        // attrIdSet097 and attrIdSet098 hold the same two values, 2130968722 then 2130969687. Each
        // is built by its own new int[], so they are equal by Arrays.equals but not ==.
        attrIdSet097 = ids;
        ids = new int[]{
                2130968722,
                2130969687
        };
        // Second of the two identical pairs. 2130969687 at index 1 here is also the only entry of
        // attrIdSet156, where it is index 0.
        attrIdSet098 = ids;
        ids = new int[]{
                2130969455,
                2130969458
        };
        // The pair 2130969455, 2130969458 also appears, in the same order, inside attrIdSet026,
        // attrIdSet031, attrIdSet056, attrIdSet092, attrIdSet096, attrIdSet115, attrIdSet135 and
        // attrIdSet161.
        attrIdSet099 = ids;
        ids = new int[]{
                16843958,
                16844159,
                2130969179
        };
        // Three entries. Only index 0 differs from attrIdSet101: 16843958 here, 16842804 there.
        // Indexes 1 and 2 hold the same two values in both.
        attrIdSet100 = ids;
        ids = new int[]{
                16842804,
                16844159,
                2130969179
        };
        // Matches attrIdSet100 except at index 0, so code reading indexes 1 and 2 gets the same
        // ids from either array.
        attrIdSet101 = ids;
        ids = new int[]{
                2130968781,
                2130969101
        };
        attrIdSet102 = ids;
        ids = new int[]{
                2130969279,
                2130969529,
                2130969628
        };
        attrIdSet103 = ids;
        ids = new int[]{
                16842766,
                16842960,
                16843156,
                16843230,
                16843231,
                16843232
        };
        attrIdSet104 = ids;
        ids = new int[]{
                16842754,
                16842766,
                16842960,
                16843014,
                16843156,
                16843230,
                16843231,
                16843233,
                16843234,
                16843235,
                16843236,
                16843237,
                16843375,
                2130968589,
                2130968609,
                2130968611,
                2130968621,
                2130968832,
                2130969053,
                2130969054,
                2130969315,
                2130969462,
                2130969660
        };
        attrIdSet105 = ids;
        ids = new int[]{
                16842926,
                16843052,
                16843053,
                16843054,
                16843055,
                16843056,
                16843057,
                2130969368,
                2130969526
        };
        attrIdSet106 = ids;
        ids = new int[]{
                2130969249,
                2130969250,
                2130969251,
                2130969252,
                2130969253,
                2130969254
        };
        // Six consecutive values, 2130969249 to 2130969254, at indexes 0 to 5.
        attrIdSet107 = ids;
        ids = new int[]{
                2130968623,
                2130968914,
                2130969269,
                2130969271,
                2130969342,
                2130969676
        };
        attrIdSet108 = ids;
        ids = new int[]{
                2130969318,
                2130969321
        };
        attrIdSet109 = ids;
        ids = new int[]{
                2130968627,
                2130968869,
                2130969112,
                2130969255,
                2130969270,
                2130969466
        };
        attrIdSet110 = ids;
        ids = new int[]{
                2130968886,
                2130969113
        };
        attrIdSet111 = ids;
        ids = new int[]{
                2130969571,
                2130969572,
                2130969573
        };
        attrIdSet112 = ids;
        ids = new int[]{
                2130968650,
                2130968935,
                2130969073,
                2130969079,
                2130969080,
                2130969083,
                2130969095,
                2130969096,
                2130969097,
                2130969105,
                2130969242
        };
        attrIdSet113 = ids;
        ids = new int[]{
                2130969023,
                2130969243
        };
        attrIdSet114 = ids;
        ids = new int[]{
                16842964,
                16842973,
                16843039,
                2130968935,
                2130969023,
                2130969073,
                2130969076,
                2130969078,
                2130969079,
                2130969080,
                2130969081,
                2130969084,
                2130969085,
                2130969086,
                2130969087,
                2130969088,
                2130969089,
                2130969090,
                2130969094,
                2130969097,
                2130969242,
                2130969455,
                2130969458
        };
        attrIdSet115 = ids;
        ids = new int[]{
                2130969286,
                2130969287,
                2130969288,
                2130969289,
                2130969290,
                2130969291,
                2130969292,
                2130969293,
                2130969294,
                2130969295,
                2130969296,
                2130969297,
                2130969298,
                2130969299,
                2130969300,
                2130969301,
                2130969302,
                2130969303,
                2130969304,
                2130969305,
                2130969306,
                2130969307,
                2130969308,
                2130969309,
                2130969310,
                2130969311,
                2130969312,
                2130969313
        };
        // 28 consecutive values, 2130969286 to 2130969313. The index is the value minus
        // 2130969286, so 2130969300 is index 14 and the last is index 27.
        attrIdSet116 = ids;
        ids = new int[]{
                2130968778,
                2130969570
        };
        attrIdSet117 = ids;
        ids = new int[]{
                2130968911,
                2130968912,
                2130968913,
                2130969178,
                2130969232,
                2130969239,
                2130969275,
                2130969283,
                2130969322,
                2130969662,
                2130969663,
                2130969664
        };
        attrIdSet118 = ids;
        ids = new int[]{
                2130969375,
                2130969376,
                2130969377,
                2130969378,
                2130969379,
                2130969380,
                2130969381,
                2130969382,
                2130969383,
                2130969384,
                2130969385,
                2130969386,
                2130969387,
                2130969388,
                2130969389,
                2130969390,
                2130969512,
                2130969513
        };
        // 16 consecutive values, 2130969375 to 2130969390, at indexes 0 to 15, then 2130969512 and
        // 2130969513 at indexes 16 and 17.
        attrIdSet119 = ids;
        ids = new int[]{
                2130968613,
                2130968614,
                2130968674,
                2130968675,
                2130968709,
                2130968849,
                2130969358,
                2130969359,
                2130969405,
                2130969435,
                2130969436,
                2130969437,
                2130969438,
                2130969439,
                2130969471,
                2130969472,
                2130969473,
                2130969474,
                2130969475,
                2130969477,
                2130969624,
                2130969665,
                2130969685
        };
        // 23 entries. Every one of attrIdSet052's 14 values appears here, plus nine more
        // interleaved among them. Shared values keep their relative order but not their indexes:
        // 2130969358 is index 5 in attrIdSet052 and index 6 here.
        attrIdSet120 = ids;
        ids = new int[]{
                2130968613,
                2130968614,
                2130968640,
                2130968675,
                2130968709,
                2130968849,
                2130968890,
                2130969033,
                2130969034,
                2130969099,
                2130969358,
                2130969359,
                2130969360,
                2130969405,
                2130969406,
                2130969435,
                2130969436,
                2130969437,
                2130969438,
                2130969439,
                2130969470,
                2130969475,
                2130969477,
                2130969480,
                2130969537,
                2130969624,
                2130969665,
                2130969685,
                2130969688,
                2130969689
        };
        // 30 entries. Unlike attrIdSet120, this array has no 2130968674, so 2130968675 is index 3
        // here but index 3 there only by coincidence of the other additions.
        attrIdSet121 = ids;
        ids = new int[]{
                16843126,
                16843465,
                2130969323
        };
        attrIdSet122 = ids;
        ids = new int[]{
                2130969514
        };
        // One entry, 2130969514, readable only at index 0.
        attrIdSet123 = ids;
        ids = new int[]{
                16842972,
                16843551,
                2130969151,
                2130969270,
                2130969693
        };
        // All five values also appear in attrIdSet041, where they sit at far larger indexes. For
        // example, 2130969693 is index 4 here and index 109 there, the last slot of that array.
        attrIdSet124 = ids;
        ids = new int[]{
                2130969227
        };
        // One entry, 2130969227. It is also index 1 of attrIdSet036.
        attrIdSet125 = ids;
        ids = new int[]{
                2130969246,
                2130969690
        };
        attrIdSet126 = ids;
        ids = new int[]{
                2130969325,
                2130969331
        };
        attrIdSet127 = ids;
        ids = new int[]{
                16842948,
                16842987,
                16842993,
                2130968977,
                2130968978,
                2130968979,
                2130968980,
                2130968981,
                2130969114,
                2130969407,
                2130969497,
                2130969504
        };
        attrIdSet128 = ids;
        ids = new int[]{
                2130968899
        };
        attrIdSet129 = ids;
        ids = new int[]{
                2130969069
        };
        attrIdSet130 = ids;
        ids = new int[]{
                2130968686
        };
        attrIdSet131 = ids;
        ids = new int[]{
                2130969370
        };
        attrIdSet132 = ids;
        ids = new int[]{
                16842970,
                16843039,
                16843296,
                16843364,
                2130968783,
                2130968824,
                2130968888,
                2130969020,
                2130969055,
                2130969111,
                2130969391,
                2130969392,
                2130969440,
                2130969441,
                2130969527,
                2130969536,
                2130969694
        };
        attrIdSet133 = ids;
        ids = new int[]{
                2130968851,
                2130968852,
                2130968853,
                2130968854,
                2130968855,
                2130968857,
                2130968858,
                2130968859,
                2130968860,
                2130968861
        };
        // Ten values: 2130968851 to 2130968855 at indexes 0 to 4, then 2130968857 to 2130968861 at
        // indexes 5 to 9. Skipping 2130968856 means the index after the gap is the value minus
        // 2130968852, so 2130968857 is index 5.
        attrIdSet134 = ids;
        ids = new int[]{
                2130968839,
                2130968840,
                2130968841,
                2130968842,
                2130968843,
                2130968844,
                2130968845,
                2130969455,
                2130969458,
                2130969523,
                2130969524
        };
        attrIdSet135 = ids;
        ids = new int[]{
                2130969487
        };
        // One entry, 2130969487, readable only at index 0.
        attrIdSet136 = ids;
        ids = new int[]{
                2130968719,
                2130968815,
                2130969431
        };
        attrIdSet137 = ids;
        ids = new int[]{
                16842766,
                16842788,
                16843078,
                16843486,
                16843487,
                2130969021,
                2130969022,
                2130969103,
                2130969104,
                2130969608,
                2130969609,
                2130969610,
                2130969611,
                2130969612,
                2130969616,
                2130969617,
                2130969618,
                2130969622,
                2130969667,
                2130969668,
                2130969669,
                2130969671
        };
        attrIdSet138 = ids;
        ids = new int[]{
                2130968820,
                2130968821,
                2130968822,
                2130968823,
                2130968927,
                2130969525
        };
        attrIdSet139 = ids;
        ids = new int[]{
                2130969488,
                2130969489,
                2130969490
        };
        // Three consecutive values, 2130969488 to 2130969490, at indexes 0 to 2.
        attrIdSet140 = ids;
        ids = new int[]{
                16843039,
                2130968610,
                2130968624,
                2130968647,
                2130968650,
                2130968651,
                2130968935,
                2130969233
        };
        attrIdSet141 = ids;
        ids = new int[]{
                16842930,
                16843126,
                16843131,
                16843362,
                2130969363
        };
        attrIdSet142 = ids;
        ids = new int[]{
                16842960,
                2130968830
        };
        attrIdSet143 = ids;
        ids = new int[]{
                16843036,
                16843156,
                16843157,
                16843158,
                16843532,
                16843533
        };
        attrIdSet144 = ids;
        ids = new int[]{
                16843161
        };
        // One entry, 16843161, which is index 1 of attrIdSet009 and index 0 of attrIdSet010.
        attrIdSet145 = ids;
        ids = new int[]{
                2130968889
        };
        attrIdSet146 = ids;
        ids = new int[]{
                2130968887,
                2130968938,
                2130969316,
                2130969374
        };
        attrIdSet147 = ids;
        ids = new int[]{
                2130969452
        };
        attrIdSet148 = ids;
        ids = new int[]{
                2130969485
        };
        attrIdSet149 = ids;
        ids = new int[]{
                2130968613,
                2130968614,
                2130968625,
                2130968674,
                2130968675,
                2130968709,
                2130968849,
                2130969358,
                2130969359,
                2130969405,
                2130969435,
                2130969436,
                2130969437,
                2130969438,
                2130969439,
                2130969471,
                2130969472,
                2130969473,
                2130969474,
                2130969475,
                2130969476,
                2130969477,
                2130969478,
                2130969624,
                2130969665,
                2130969685
        };
        // 26 entries: attrIdSet120's 23 values plus 2130968625, 2130969476 and 2130969478 (23 + 3
        // = 26). The insertion at index 2 shifts later slots, so 2130968674 is index 2 in
        // attrIdSet120 but index 3 here.
        attrIdSet150 = ids;
        ids = new int[]{
                2130968613,
                2130968614,
                2130968625,
                2130968640,
                2130968674,
                2130968675,
                2130968709,
                2130968849,
                2130968890,
                2130969033,
                2130969034,
                2130969099,
                2130969358,
                2130969359,
                2130969360,
                2130969405,
                2130969406,
                2130969435,
                2130969436,
                2130969437,
                2130969438,
                2130969439,
                2130969470,
                2130969475,
                2130969476,
                2130969477,
                2130969478,
                2130969480,
                2130969537,
                2130969624,
                2130969665,
                2130969685,
                2130969688,
                2130969689
        };
        // 34 entries: attrIdSet121's 30 values plus 2130968625, 2130968674, 2130969476 and
        // 2130969478 (30 + 4 = 34). Its first three are therefore 2130968613, 2130968614,
        // 2130968625.
        attrIdSet151 = ids;
        ids = new int[]{
                2130968631,
                2130969333,
                2130969394,
                2130969502,
                2130969623,
                2130969714
        };
        // 2130969714 at index 5 is the largest literal in the class. It is 16513933 below
        // Integer.MAX_VALUE (2147483647), so every literal fits in an int, but adding more than
        // that amount to one of these ids would overflow.
        attrIdSet152 = ids;
        ids = new int[]{
                2130968898,
                2130969072,
                2130969203,
                2130969538
        };
        attrIdSet153 = ids;
        ids = new int[]{
                2130969412,
                2130969413,
                2130969414,
                2130969415,
                2130969416,
                2130969417,
                2130969418,
                2130969419,
                2130969420,
                2130969421,
                2130969422,
                2130969423,
                2130969424,
                2130969425,
                2130969426,
                2130969427,
                2130969428,
                2130969429,
                2130969430
        };
        // 19 consecutive values, 2130969412 to 2130969430. The index is the value minus
        // 2130969412, so 2130969421 is index 9.
        attrIdSet154 = ids;
        ids = new int[]{
                16843044,
                16843045,
                16843074,
                2130969467,
                2130969501,
                2130969539,
                2130969540,
                2130969542,
                2130969613,
                2130969614,
                2130969615,
                2130969666,
                2130969673,
                2130969674
        };
        attrIdSet155 = ids;
        ids = new int[]{
                2130969687
        };
        // One entry, 2130969687, the same value found at index 1 of attrIdSet097 and attrIdSet098.
        attrIdSet156 = ids;
        ids = new int[]{
                16842754,
                16842994,
                16843087
        };
        attrIdSet157 = ids;
        ids = new int[]{
                2130969543,
                2130969544,
                2130969545,
                2130969546,
                2130969547,
                2130969548,
                2130969549,
                2130969550,
                2130969551,
                2130969552,
                2130969553,
                2130969554,
                2130969555,
                2130969556,
                2130969557,
                2130969558,
                2130969559,
                2130969560,
                2130969561,
                2130969562,
                2130969563,
                2130969564,
                2130969565,
                2130969567,
                2130969568,
                2130969569
        };
        // 26 entries: 2130969543 to 2130969565 fill indexes 0 to 22, 2130969566 is left out, and
        // 2130969567 to 2130969569 fill indexes 23 to 25.
        attrIdSet158 = ids;
        ids = new int[]{
                16842901,
                16842902,
                16842903,
                16842904,
                16842906,
                16842907,
                16843105,
                16843106,
                16843107,
                16843108,
                16843692,
                16844165,
                2130969004,
                2130969013,
                2130969574,
                2130969602
        };
        // 16 entries: 12 smaller values at indexes 0 to 11, then four larger ones at indexes 12 to
        // 15.
        attrIdSet159 = ids;
        ids = new int[]{
                2130969600
        };
        attrIdSet160 = ids;
        ids = new int[]{
                16842766,
                16842906,
                16843039,
                16843071,
                16843088,
                2130968697,
                2130968698,
                2130968699,
                2130968700,
                2130968701,
                2130968702,
                2130968703,
                2130968704,
                2130968705,
                2130968706,
                2130968707,
                2130968862,
                2130968863,
                2130968864,
                2130968865,
                2130968866,
                2130968867,
                2130968941,
                2130968942,
                2130968943,
                2130968944,
                2130968945,
                2130968946,
                2130968950,
                2130968951,
                2130968952,
                2130968953,
                2130968954,
                2130968955,
                2130968956,
                2130968959,
                2130969025,
                2130969026,
                2130969027,
                2130969028,
                2130969035,
                2130969036,
                2130969037,
                2130969038,
                2130969337,
                2130969338,
                2130969339,
                2130969340,
                2130969341,
                2130969350,
                2130969351,
                2130969352,
                2130969365,
                2130969366,
                2130969367,
                2130969455,
                2130969458,
                2130969507,
                2130969508,
                2130969509,
                2130969510,
                2130969511,
                2130969533,
                2130969534,
                2130969535
        };
        // 65 entries: five smaller values at indexes 0 to 4, then 60 larger ones. 2130969455 and
        // 2130969458 are at indexes 55 and 56.
        attrIdSet161 = ids;
        ids = new int[]{
                16842804,
                2130968947,
                2130968948
        };
        attrIdSet162 = ids;
        ids = new int[]{
                2130969604,
                2130969650,
                2130969651,
                2130969652,
                2130969684
        };
        attrIdSet163 = ids;
        ids = new int[]{
                16842927,
                16843072,
                2130968716,
                2130968791,
                2130968792,
                2130968833,
                2130968834,
                2130968835,
                2130968836,
                2130968837,
                2130968838,
                2130969201,
                2130969202,
                2130969234,
                2130969242,
                2130969277,
                2130969278,
                2130969363,
                2130969528,
                2130969530,
                2130969531,
                2130969627,
                2130969632,
                2130969633,
                2130969634,
                2130969635,
                2130969636,
                2130969637,
                2130969640,
                2130969641
        };
        // 30 entries. 2130968833 to 2130968838 sit at indexes 5 to 10 here. The same six values
        // are at indexes 3 to 8 of attrIdSet001, two lower.
        attrIdSet164 = ids;
        ids = new int[]{
                16842804,
                16842965,
                16842998,
                16843071,
                16843072,
                16843087,
                2130968650
        };
        attrIdSet165 = ids;
        ids = new int[]{
                16843552,
                16843553,
                16843554,
                16843555,
                16843556,
                16843557,
                16843558,
                16843559,
                16843560,
                16843770,
                16843840
        };
        // 11 entries. These equal attrIdSet073's indexes 1 to 11, since that array starts with
        // 16843551 and this one does not.
        attrIdSet166 = ids;
        ids = new int[]{
                16842960,
                2130968639,
                2130968826,
                2130968827,
                2130968927,
                2130969113,
                2130969267,
                2130969342,
                2130969505,
                2130969675,
                2130969677
        };
        attrIdSet167 = ids;
        ids = new int[]{
                2130968830,
                2130969401,
                2130969402,
                2130969403,
                2130969404
        };
        // 2130968830 at index 0 here is index 1 of attrIdSet143.
        attrIdSet168 = ids;
        ids = new int[]{
                16842752,
                16842970,
                2130969327,
                2130969330,
                2130969605
        };
        attrIdSet169 = ids;
        ids = new int[]{
                2130969443,
                2130969444,
                2130969445,
                2130969627,
                2130969630,
                2130969638,
                2130969639
        };
        attrIdSet170 = ids;
        ids = new int[]{
                16842964,
                2130968650,
                2130968651
        };
        attrIdSet171 = ids;
        ids = new int[]{
                2130968772
        };
        attrIdSet172 = ids;
        ids = new int[]{
                2130969181,
                2130969182
        };
        attrIdSet173 = ids;
        ids = new int[]{
                2130968696,
                2130969371,
                2130969446,
                2130969447,
                2130969448,
                2130969469,
                2130969643,
                2130969644,
                2130969645,
                2130969646,
                2130969647,
                2130969648,
                2130969661
        };
        attrIdSet174 = ids;
        ids = new int[]{
                16842948
        };
        attrIdSet175 = ids;
        ids = new int[]{
                16842960,
                16842994,
                16842995
        };
        attrIdSet176 = ids;
        ids = new int[]{
                2130968905,
                2130968906,
                2130968907,
                2130968908,
                2130968909,
                2130968910
        };
        // Six consecutive values, 2130968905 to 2130968910, at indexes 0 to 5.
        attrIdSet177 = ids;
        ids = new int[]{
                2130969354,
                2130969355,
                2130969356,
                2130969357
        };
        // Four consecutive values, 2130969354 to 2130969357, at indexes 0 to 3. This is the last
        // assignment, and once the block ends every one of the 192 fields is set.
        attrIdSet178 = ids;
    }
}
