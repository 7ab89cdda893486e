/*
 * Starts, cancels and resets the kiosk transaction flow. Starting one logs the previous one as
 * cancelled, then looks up an operator by a secret built from the username and password hash.
 * Cancelling clears the touch-screen page history, logs the close and resets the application.
 */
package dgs.kiosks.sdk.paystation.data;

import dgs.kiosks.sdk.RaspuiApplication;

import eu.dgstudio.common.logging.Log;
import eu.dgstudio.common.sdb.Recordset;
import eu.dgstudio.common.utils.PasswordUtils;

import java.io.IOException;

public class Transactions {
    
    // ------------------------------------------------------------------   
    // Closing the transaction
    // ------------------------------------------------------------------   
    
    private static void closeTransaction(TransactionClose cause) {
        // Closing only writes the cause to the log.
        Log.info("Transaction closed: " + cause.name());
    }
    
    // ------------------------------------------------------------------   
    // Starting a new one
    // ------------------------------------------------------------------   
    
    public static void startNewTransaction(String uname, String pwd) {
        closeTransaction(TransactionClose.Cancelled);
        
        // The username is lower-cased, so the lookup ignores its case, while the password hash
        // must match exactly. The format is "name:hash".
        String secret = uname.toLowerCase() + ":" + PasswordUtils.getPasswordHash(pwd);
        Recordset rsUser;
        try {
            rsUser = RaspuiApplication.getDb().select("Operator", "Secret", secret);
            // eof on a fresh recordset means no Operator row has this secret, so the user is shown
            // a message and nothing else happens.
            if (rsUser.eof()) {
                Log.error("A user with the given secret not found in the database");
                RaspuiApplication.getApplication().showMessage("Nie znaleziono użytkownika",
                        "Sprawdź czy nazwa jest wpisana prawidłowo");
                return;
            }
        } catch (IOException ex) {
            Log.error(ex);
            RaspuiApplication.getApplication().showMessage("Nie można sprawdzić użytkownika",
                    "Spróbuj za kilka minut");
            return;
        }
        
        // valueOf is case-sensitive and throws IllegalArgumentException when the stored role
        // matches no constant.
        Role.valueOf(rsUser.getValue("Role"));
    }
    
    // ------------------------------------------------------------------   
    // Cancelling the transaction
    // ------------------------------------------------------------------   

    public static void cancelTransaction() {
        // History is cleared first, so the reset does not leave earlier pages reachable.
        RaspuiApplication.getMainFrame().getTouchScreen().clearPageHistory();
        closeTransaction(TransactionClose.Cancelled);
        reset();
    }
    
    // ------------------------------------------------------------------   
    // Resetting the application
    // ------------------------------------------------------------------  
    
    public static void reset() {
        RaspuiApplication.getApplication().reset();
    }
    

}
