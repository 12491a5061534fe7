/*
 * Static result hooks for registration, login and ad config. Each is gated by the useModule flag,
 * and login and ad config also by a true result; past those checks they do no further work.
 */
package com.games.gp.sdks;

public class NetChecker {
   private static boolean useModule=true;

   public static void SendRegResult(boolean result){
       if(useModule==false){
           return;
       }
   }
    public static void SendLoginResult(boolean result){
        if(useModule==false){
            return;
        }

        if(result==false)
        {
            return;
        }
    }

    public static void SendAdConfigResult(boolean result){
        if(useModule==false){
            return;
        }

        if(result==false)
        {
            return;
        }
    }
}
