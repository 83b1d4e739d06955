/*
 * Holds only a table of public int constants: there are no methods and no other state. Names
 * follow one pattern, resourceId plus a letter (a to z, then A to Z) and an optional 0, 1 or 2.
 * Letters F to Z have no 2 form, which gives 52 plain, 52 with 0, 52 with 1 and 31 with 2, or 187
 * fields in all. Within each suffix group the values rise with letter order, and the four groups
 * occupy separate ranges in the order plain, 0, 1, 2, so every value is distinct.
 */
package app.icons;

/** Resource identifiers. */
@SuppressWarnings("checkstyle:VisibilityModifier")
public final class ResourceIds {

    /**
     * First of the plain group, which spans 2131231012 to 2131231312. Each field is a static final
     * int set from a literal, so Java copies its value into every class that reads it, and a
     * changed value only reaches readers that are recompiled.
     */
    public static final int resourceIda = 2131231012;

    /**
     * First of the 0 group, which spans 2131231313 to 2131231385. It starts exactly one above
     * resourceIdZ, so the plain and 0 ranges meet without overlapping.
     */
    public static final int resourceIda0 = 2131231313;

    /**
     * First of the 1 group, which spans 2131231386 to 2131231473 and starts one above
     * resourceIdZ0.
     */
    public static final int resourceIda1 = 2131231386;

    /**
     * First of the 2 group, which spans 2131231474 to 2131231518 and starts one above
     * resourceIdZ1; it ends at resourceIdE2.
     */
    public static final int resourceIda2 = 2131231474;

    /**
     * The b fields step up from the a fields by a different amount in each group: 1 in the plain
     * group (2131231013 - 2131231012), 3 in the 0 group, 6 in the 1 group and 3 in the 2 group.
     */
    public static final int resourceIdb = 2131231013;

    public static final int resourceIdb0 = 2131231316;

    public static final int resourceIdb1 = 2131231392;

    public static final int resourceIdb2 = 2131231477;

    public static final int resourceIdc = 2131231016;

    public static final int resourceIdc0 = 2131231317;

    public static final int resourceIdc1 = 2131231393;

    public static final int resourceIdc2 = 2131231478;

    public static final int resourceIdd = 2131231017;

    public static final int resourceIdd0 = 2131231318;

    public static final int resourceIdd1 = 2131231395;

    public static final int resourceIdd2 = 2131231480;

    /**
     * Values are not consecutive. resourceIdd is 2131231017 and resourceIde is 2131231028, a step
     * of 11, so no field can be derived from its neighbour by adding one.
     */
    public static final int resourceIde = 2131231028;

    public static final int resourceIde0 = 2131231319;

    public static final int resourceIde1 = 2131231396;

    public static final int resourceIde2 = 2131231481;

    public static final int resourceIdf = 2131231029;

    public static final int resourceIdf0 = 2131231322;

    public static final int resourceIdf1 = 2131231397;

    public static final int resourceIdf2 = 2131231485;

    public static final int resourceIdg = 2131231030;

    public static final int resourceIdg0 = 2131231323;

    public static final int resourceIdg1 = 2131231398;

    public static final int resourceIdg2 = 2131231486;

    public static final int resourceIdh = 2131231031;

    public static final int resourceIdh0 = 2131231325;

    public static final int resourceIdh1 = 2131231400;

    public static final int resourceIdh2 = 2131231487;

    public static final int resourceIdi = 2131231032;

    public static final int resourceIdi0 = 2131231327;

    public static final int resourceIdi1 = 2131231401;

    public static final int resourceIdi2 = 2131231488;

    public static final int resourceIdj = 2131231033;

    public static final int resourceIdj0 = 2131231331;

    public static final int resourceIdj1 = 2131231402;

    public static final int resourceIdj2 = 2131231489;

    public static final int resourceIdk = 2131231037;

    public static final int resourceIdk0 = 2131231332;

    public static final int resourceIdk1 = 2131231403;

    public static final int resourceIdk2 = 2131231490;

    public static final int resourceIdl = 2131231038;

    public static final int resourceIdl0 = 2131231336;

    public static final int resourceIdl1 = 2131231405;

    public static final int resourceIdl2 = 2131231493;

    public static final int resourceIdm = 2131231041;

    public static final int resourceIdm0 = 2131231337;

    public static final int resourceIdm1 = 2131231407;

    public static final int resourceIdm2 = 2131231495;

    public static final int resourceIdn = 2131231042;

    public static final int resourceIdn0 = 2131231339;

    public static final int resourceIdn1 = 2131231408;

    public static final int resourceIdn2 = 2131231496;

    public static final int resourceIdo = 2131231043;

    public static final int resourceIdo0 = 2131231340;

    public static final int resourceIdo1 = 2131231409;

    public static final int resourceIdo2 = 2131231497;

    public static final int resourceIdp = 2131231044;

    public static final int resourceIdp0 = 2131231341;

    public static final int resourceIdp1 = 2131231411;

    public static final int resourceIdp2 = 2131231500;

    public static final int resourceIdq = 2131231045;

    public static final int resourceIdq0 = 2131231342;

    public static final int resourceIdq1 = 2131231412;

    public static final int resourceIdq2 = 2131231501;

    public static final int resourceIdr = 2131231046;

    public static final int resourceIdr0 = 2131231343;

    public static final int resourceIdr1 = 2131231413;

    public static final int resourceIdr2 = 2131231503;

    /**
     * This name differs from the class name only in case, so a reference reads
     * ResourceIds.resourceIds.
     */
    public static final int resourceIds = 2131231047;

    public static final int resourceIds0 = 2131231344;

    public static final int resourceIds1 = 2131231414;

    public static final int resourceIds2 = 2131231504;

    public static final int resourceIdt = 2131231048;

    public static final int resourceIdt0 = 2131231345;

    public static final int resourceIdt1 = 2131231415;

    public static final int resourceIdt2 = 2131231505;

    public static final int resourceIdu = 2131231049;

    public static final int resourceIdu0 = 2131231346;

    public static final int resourceIdu1 = 2131231416;

    public static final int resourceIdu2 = 2131231506;

    public static final int resourceIdv = 2131231050;

    public static final int resourceIdv0 = 2131231348;

    public static final int resourceIdv1 = 2131231417;

    public static final int resourceIdv2 = 2131231507;

    public static final int resourceIdw = 2131231051;

    public static final int resourceIdw0 = 2131231349;

    public static final int resourceIdw1 = 2131231418;

    public static final int resourceIdw2 = 2131231508;

    public static final int resourceIdx = 2131231052;

    public static final int resourceIdx0 = 2131231350;

    public static final int resourceIdx1 = 2131231420;

    public static final int resourceIdx2 = 2131231510;

    public static final int resourceIdy = 2131231054;

    public static final int resourceIdy0 = 2131231351;

    public static final int resourceIdy1 = 2131231421;

    public static final int resourceIdy2 = 2131231511;

    public static final int resourceIdz = 2131231055;

    public static final int resourceIdz0 = 2131231352;

    public static final int resourceIdz1 = 2131231423;

    public static final int resourceIdz2 = 2131231513;

    /**
     * Uppercase letters continue the same ascending sequence after z: resourceIdz is 2131231055
     * and resourceIdA is 2131231056.
     */
    public static final int resourceIdA = 2131231056;

    public static final int resourceIdA0 = 2131231353;

    public static final int resourceIdA1 = 2131231424;

    public static final int resourceIdA2 = 2131231514;

    public static final int resourceIdB = 2131231057;

    public static final int resourceIdB0 = 2131231354;

    public static final int resourceIdB1 = 2131231427;

    public static final int resourceIdB2 = 2131231515;

    public static final int resourceIdC = 2131231059;

    public static final int resourceIdC0 = 2131231355;

    public static final int resourceIdC1 = 2131231428;

    public static final int resourceIdC2 = 2131231516;

    public static final int resourceIdD = 2131231060;

    public static final int resourceIdD0 = 2131231356;

    public static final int resourceIdD1 = 2131231429;

    public static final int resourceIdD2 = 2131231517;

    public static final int resourceIdE = 2131231061;

    public static final int resourceIdE0 = 2131231357;

    public static final int resourceIdE1 = 2131231431;

    public static final int resourceIdE2 = 2131231518;

    /**
     * From F onward each letter has only plain, 0 and 1 fields, so the 2 group stops at
     * resourceIdE2 with 31 entries.
     */
    public static final int resourceIdF = 2131231062;

    public static final int resourceIdF0 = 2131231358;

    public static final int resourceIdF1 = 2131231432;

    public static final int resourceIdG = 2131231063;

    public static final int resourceIdG0 = 2131231359;

    public static final int resourceIdG1 = 2131231433;

    public static final int resourceIdH = 2131231064;

    public static final int resourceIdH0 = 2131231360;

    public static final int resourceIdH1 = 2131231437;

    public static final int resourceIdI = 2131231065;

    public static final int resourceIdI0 = 2131231361;

    public static final int resourceIdI1 = 2131231438;

    public static final int resourceIdJ = 2131231066;

    public static final int resourceIdJ0 = 2131231362;

    public static final int resourceIdJ1 = 2131231439;

    public static final int resourceIdK = 2131231067;

    public static final int resourceIdK0 = 2131231363;

    public static final int resourceIdK1 = 2131231441;

    public static final int resourceIdL = 2131231069;

    public static final int resourceIdL0 = 2131231364;

    public static final int resourceIdL1 = 2131231444;

    /**
     * The step widens here: resourceIdL is 2131231069 and resourceIdM is 2131231080.
     */
    public static final int resourceIdM = 2131231080;

    public static final int resourceIdM0 = 2131231365;

    public static final int resourceIdM1 = 2131231445;

    public static final int resourceIdN = 2131231082;

    public static final int resourceIdN0 = 2131231366;

    public static final int resourceIdN1 = 2131231446;

    public static final int resourceIdO = 2131231086;

    public static final int resourceIdO0 = 2131231367;

    public static final int resourceIdO1 = 2131231448;

    public static final int resourceIdP = 2131231087;

    public static final int resourceIdP0 = 2131231369;

    public static final int resourceIdP1 = 2131231449;

    public static final int resourceIdQ = 2131231088;

    public static final int resourceIdQ0 = 2131231371;

    public static final int resourceIdQ1 = 2131231450;

    public static final int resourceIdR = 2131231089;

    public static final int resourceIdR0 = 2131231372;

    public static final int resourceIdR1 = 2131231452;

    public static final int resourceIdS = 2131231090;

    public static final int resourceIdS0 = 2131231373;

    public static final int resourceIdS1 = 2131231454;

    public static final int resourceIdT = 2131231091;

    public static final int resourceIdT0 = 2131231377;

    public static final int resourceIdT1 = 2131231466;

    /**
     * This is the largest step so far in the plain group. resourceIdT is 2131231091 and this value
     * is 56 above it; resourceIdV then sits 161 higher, at 2131231308.
     */
    public static final int resourceIdU = 2131231147;

    public static final int resourceIdU0 = 2131231378;

    public static final int resourceIdU1 = 2131231468;

    public static final int resourceIdV = 2131231308;

    public static final int resourceIdV0 = 2131231379;

    public static final int resourceIdV1 = 2131231469;

    public static final int resourceIdW = 2131231309;

    public static final int resourceIdW0 = 2131231380;

    public static final int resourceIdW1 = 2131231470;

    public static final int resourceIdX = 2131231310;

    public static final int resourceIdX0 = 2131231381;

    public static final int resourceIdX1 = 2131231471;

    public static final int resourceIdY = 2131231311;

    public static final int resourceIdY0 = 2131231382;

    public static final int resourceIdY1 = 2131231472;

    public static final int resourceIdZ = 2131231312;

    public static final int resourceIdZ0 = 2131231385;

    /**
     * This is the last field declared and the highest 1 value, but the highest value overall is
     * resourceIdE2 at 2131231518. Because each letter's four fields are declared together,
     * declaration order interleaves the four value ranges.
     */
    public static final int resourceIdZ1 = 2131231473;
}
