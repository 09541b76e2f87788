/*
 * Holds fixed tables of integer resource ids grouped by use, with no logic of its own, and each
 * table lists its values in ascending order. Of these tables, only themeAttributes has positions
 * that matter to the code shown here, because ThemeAttributes reads the attributes it obtains from
 * it by index.
 */
package net.lanlatra.android;

public final class ResourceIds {
    public static final int[] badgeIcons = {
        2130837549,
    };
    public static final int[] statusIcons = {
        2130837533,
        2130837534,
        2130837535,
        2130837536,
        2130837537,
        2130837538,
    };
    public static final int[] navIcons = {
        2130837532,
        2130837539,
        2130837540,
    };
    public static final int[] toolbarIcons = {
        2130837514,
        2130837542,
        2130837543,
    };
    public static final int[] menuIcons = {
        2130837504,
        2130837507,
        2130837508,
        2130837509,
        2130837510,
        2130837511,
        2130837512,
        2130837513,
        2130837545,
        2130837546,
        2130837547,
        2130837548,
        2130837550,
        2130837556,
        2130837600,
        2130837601,
        2130837602,
        2130837603,
        2130837604,
        2130837605,
        2130837606,
        2130837608,
        2130837609,
    };
    /**
     * ThemeAttributes passes this array to obtainStyledAttributes and reads the result by
     * position, from 0 to 61 across its 62 entries. Inserting, removing or reordering an entry
     * shifts what every index there means; index 54, read as the server, would then name a
     * different attribute. Obtaining styled attributes expects the ids sorted ascending, as they
     * are here.
     */
    public static final int[] themeAttributes = {
        2130837505,
        2130837517,
        2130837518,
        2130837519,
        2130837520,
        2130837521,
        2130837522,
        2130837523,
        2130837524,
        2130837525,
        2130837526,
        2130837527,
        2130837528,
        2130837529,
        2130837530,
        2130837531,
        2130837551,
        2130837552,
        2130837553,
        2130837554,
        2130837555,
        2130837557,
        2130837558,
        2130837559,
        2130837560,
        2130837561,
        2130837562,
        2130837563,
        2130837564,
        2130837565,
        2130837566,
        2130837567,
        2130837568,
        2130837569,
        2130837570,
        2130837571,
        2130837572,
        2130837573,
        2130837574,
        2130837575,
        2130837576,
        2130837577,
        2130837578,
        2130837579,
        2130837580,
        2130837581,
        2130837582,
        2130837583,
        2130837584,
        2130837585,
        2130837586,
        2130837587,
        2130837588,
        2130837589,
        2130837591,
        2130837592,
        2130837593,
        2130837594,
        2130837595,
        2130837596,
        2130837598,
        2130837607,
    };
    public static final int[] alertIcons = {
        2130837541,
        2130837599,
    };
    public static final int[] pinIcons = {
        2130837506,
        2130837515,
        2130837590,
    };
    public static final int[] styleableAttrs = {
        16842904,
        2130837516,
        2130837544,
        2130837597,
    };
}
