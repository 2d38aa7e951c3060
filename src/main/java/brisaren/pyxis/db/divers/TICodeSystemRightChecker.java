/*
 * Checks whether a session holds the right for a code-system action. Action 1 maps to UPDATE, 2 to
 * ADD and 3 to REMOVE. Rights are named "pyxis.code." + famille + "." + code + "." + type, so
 * famille "F", code "C" and type "T" give "pyxis.code.F.C.T".
 */
package brisaren.pyxis.db.divers;

import brisaren.globall.db.BSession;
import brisaren.jade.client.util.JadeStringUtil;

public class TICodeSystemRightChecker {
    public static boolean check(BSession session, String famille, String type, String actualCode, String targetCode, int action) throws Exception {
        boolean performCheck = true;
        if (performCheck){
            String secureAction = "";
            switch(action){
                case 0: break;
                case 1: secureAction = "UPDATE"; break;
                case 2: secureAction = "ADD"; break;
                case 3: secureAction = "REMOVE"; break;
                default: break;
            }
            // Any action other than 1, 2 or 3, including 0, leaves secureAction blank and throws
            // here.
            if(JadeStringUtil.isBlank(secureAction)){
                throw new Exception("ACTION NOT SUPPORTED");
            }
            if(action != 0){
                // The current code is checked only when it is given, so a blank actualCode skips
                // straight to the target check.
                if(!JadeStringUtil.isBlank(actualCode) && !session.hasRight("pyxis.code." + famille + "." + actualCode + "." + type, secureAction)){
                    return false;
                }
                // A blank target code throws rather than returning false.
                if(JadeStringUtil.isBlank(targetCode)){
                    throw new Exception("DOMAIN CANNOT BE EMPTY");
                }
                if(!session.hasRight("pyxis.code." + famille + "." + targetCode + "." + type, secureAction)){
                    return false;
                }
            }
        }
        return true;
    }
}
