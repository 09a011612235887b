package serial.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Protocol codes kept as four-character upper-case hex strings. String.equals is case-sensitive,
 * so a received "450a" or "53a0" will not match these constants unless it is upper-cased first.
 */
public class ACMCmdConstants {

    //status information

    public static final String STATUS_0000 = "0000"; //facility start

    //command information
    public static final String CMD_4500 = "4500"; //poling request
    /**
     * Holds the same value as STATUS_5300. A code of "5300" alone cannot tell the command use from
     * the status use; the surrounding context has to.
     */
    public static final String CMD_5300 = "5300"; //polling response
    public static final String CMD_53A0 = "53A0"; //alaram request response
    public static final String CMD_4D00 = "4D00"; //alaram request
    public static final String CMD_4DA0 = "4DA0"; //alaram request response

    public static final String CMD_4841 = "4841"; //facility information request
    public static final String CMD_4842 = "4842"; //aef facility information response
    public static final String CONTROL_4203 = "4203"; //facility detail request
    public static final String CONTROL_4202 = "4202"; //facility satus ngi
    public static final String CONTROL_4201 = "4201"; //aef facility status clear


    public static final String CMD_4850 = "4850"; //production information request
    public static final String CMD_4851 = "4851"; //aef production information response
    public static final String CONTROL_4205 = "4205"; //production steel coil info ngi
    public static final String CONTROL_4206 = "4206"; //production last pisition start ngi
    public static final String CONTROL_4207 = "4207"; //production position amount change ngi
    /**
     * The sub-codes below reuse "0001" to "0004" across several parent codes. A sub-code only has
     * meaning together with its parent (4206, 4207, 4D0F or 4D10), so checking the sub-code alone
     * cannot tell them apart.
     */
    public static final String CONTROL_4206_0001 = "0001"; //silde control
    public static final String CONTROL_4206_0002 = "0002"; //scale change
    /**
     * Same "0001" and "0002" values as the CONTROL_4206 sub-codes above, but read under 4207.
     */
    public static final String CONTROL_4207_0001 = "0001"; //HIGH SPEED FEED
    public static final String CONTROL_4207_0002 = "0002"; //JOG FEED
    public static final String CONTROL_4207_0003 = "0003"; //ONE SHOT FEED
    public static final String CONTROL_4207_0004 = "0004"; //START POSITION CONFIRMATION
    /**
     * Sub-codes of MATERIAL_4D0F, which is declared further down with the other 4D codes.
     */
    public static final String MATERIAL_4D0F_0001 = "0001"; // alram to first point
    public static final String MATERIAL_4D0F_0002 = "0002"; // alram to next point


    public static final String CONTROL_4204 = "4204"; //apache coodinate position command

    public static final String MATERIAL_4D10 = "4D10"; //produciont info alram clear
    /**
     * Same value as CONTROL_4206_0002, CONTROL_4207_0002 and MATERIAL_4D0F_0002, but read under
     * 4D10.
     */
    public static final String MATERIAL_4D10_0002 = "0002"; // production clear ngi point alram


    //status information
    public static final String STATUS_5300 = "5300";
    public static final String STATUS_5301 = "5301"; //FESTART
    public static final String STATUS_5302 = "5302"; //SETOK
    public static final String STATUS_5303 = "5303"; //FEEDSTART
    public static final String STATUS_5304 = "5304"; //FEEDNEXT
    public static final String STATUS_5305 = "5305"; //PRELING
    public static final String STATUS_5306 = "5306"; //FEEDEND
    public static final String STATUS_5307 = "5307"; //LASTPOS
    public static final String STATUS_5308 = "5308"; //ADDPOS
    public static final String STATUS_5309 = "5309"; //SAVEDATA
    /**
     * After 5309 the codes continue in hex (530A to 530F, then 5310). Code that builds these
     * values from numbers must format them as upper-case hex, not decimal.
     */
    public static final String STATUS_530A = "530A"; //SETPSN


    public static final String STATUS_530B = "530B"; //APACHE PADDING END>
    public static final String STATUS_530C = "530C"; //APACHE PRE END
    public static final String STATUS_530D = "530D"; //APACHE FEED START
    public static final String STATUS_530E = "530E"; //APACHE SLIDE FEED END
    public static final String STATUS_530F = "530F"; //APACHE CONTACT ON
    public static final String STATUS_5310 = "5310"; //APACHE AIR ON
    public static final String STATUS_5311 = "5311"; //APACHE PADDING END
    public static final String STATUS_5312 = "5312"; //APACHE PROCESS END
    public static final String STATUS_5313 = "5313"; //FEEDER OPERATION END
    public static final String STATUS_5314 = "5314"; //STRAIGHTNER OPERATION END
    public static final String STATUS_5315 = "5315"; //cutter OPERATION END
    public static final String STATUS_5316 = "5316"; //ser OPERATION END
    public static final String STATUS_5317 = "5317"; //emg signl
    public static final String STATUS_5318 = "5318"; //jobstop
    public static final String STATUS_5330 = "5330"; //notify one-time operation complete

    public static final String STATUS_4501 = "4501"; //Opeation setting error
    public static final String STATUS_4502 = "4502"; //already processed operation
    public static final String STATUS_4503 = "4503"; //Function processing not completed
    public static final String STATUS_4504 = "4504"; //device controller t/o err
    public static final String STATUS_4505 = "4505"; //Disconnect target computer(controller)
    public static final String STATUS_4506 = "4506"; //Payment error data
    public static final String STATUS_4507 = "4507"; //Not allowed at this time
    public static final String STATUS_4508 = "4508"; //Check facility status and recheck
    public static final String STATUS_4509 = "4509"; //alram > red
    public static final String STATUS_450A = "450A"; //not define packet
    public static final String STATUS_450B = "450B"; //battery
    public static final String STATUS_450C = "450C"; //sync err
    public static final String STATUS_450D = "450D"; //cmd err
    public static final String STATUS_450E = "450E"; //packet detai


    public static final String MATERIAL_4D01 = "4D01"; //EXCUTIVES MOVE
    public static final String MATERIAL_4D02 = "4D02"; //QPRATIVES CHAN
    public static final String MATERIAL_4D03 = "4D03"; //QUALITY COLL
    public static final String MATERIAL_4D04 = "4D04"; //FEEDING END
    public static final String MATERIAL_4D05 = "4D05"; //ADDPOS
    public static final String MATERIAL_4D06 = "4D06"; //REFEED START
    public static final String MATERIAL_4D07 = "4D07"; //PRELING END
    public static final String MATERIAL_4D08 = "4D08"; //REINNER UP
    public static final String MATERIAL_4D09 = "4D09"; //REINNER DOWN
    public static final String MATERIAL_4D0A = "4D0A"; //PRESSHEAD UP
    public static final String MATERIAL_4D0B = "4D0B"; //PRESSHEART DOWN
    public static final String MATERIAL_4D0C = "4D0C"; //ALLMACH STOP
    public static final String MATERIAL_4D0D = "4D0D"; //IN AIR OFF
    public static final String MATERIAL_4D0E = "4D0E"; //IN AIR HOME
    public static final String MATERIAL_4D0F = "4D0F"; //IN AIR ALARM CLEAR

    /**
     * Built on first use by getResponseCmdProduction and then shared by every caller. Outside that
     * method it stays null.
     */
    private static List<String> RESPONSE_STATUS_PRODUCTION;

    /**
     * 작업배치 명령 리스트.
     *
     * @return the response code production
     */
    public static synchronized List<String> getResponseCmdProduction() {
        // The method is synchronized, so this null check and the filling below run as one step.
        // Two threads cannot both build the list.
        if (RESPONSE_STATUS_PRODUCTION == null) {
            RESPONSE_STATUS_PRODUCTION = new ArrayList<String>();
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_5300);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_5301);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_5302);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_5303);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_5304);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_5305);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_5306);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_5307);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_5308);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_5309);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_530A);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_530B);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_530C);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_530D);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_530E);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_530F);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_5310);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_5311);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_5312);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_5313);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_5314);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_5315);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_5316);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_5317);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_5318);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_5330);
            // The same mutable instance is returned on every call, not a copy. Anything a caller
            // adds or removes is seen by all later callers.
            return RESPONSE_STATUS_PRODUCTION;
        }
        return RESPONSE_STATUS_PRODUCTION;
    }


}
