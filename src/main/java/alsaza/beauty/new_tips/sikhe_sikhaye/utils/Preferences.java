/*
 * Wraps one private SharedPreferences store, named TechnologiesTips and opened through the
 * application context, behind static getter and setter pairs. Each pair shares a private key
 * constant, each setter writes synchronously with commit, and each getter returns a fixed default
 * when the key was never written: an empty string for text, 0 for the timer and current click, and
 * 7 for the max ad click count. Nothing is cached, so a getter always reads whatever the latest
 * setter committed.
 */
package alsaza.beauty.new_tips.sikhe_sikhaye.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;

import alsaza.beauty.new_tips.sikhe_sikhaye.TechnologiesTips;

public class Preferences {

    private static final String USERDETAILS = "userDetails";
    private static final String USERID = "user_id";
    private static final String DATE="date";

    private static final String timer="timer";
    private static final String CurrentClick="CurrentClick";
    private static final String MaxAdClick="MaxAdClick";

    private static final String BB="bb";
    private static final String FF="ff";
    private static final String BB1="bb1";
    private static final String FF1="ff1";
    private static final String NN="nn";
    private static final String FP="fp";
    private static final String FPFF="fpff";

    private static final String Marquee="Marquee";
    private static final String MAIN_BALANCE="main_balance";

    /**
     * Fetches the store again on every call and relies on TechnologiesTips.getAppContext()
     * returning a usable context.
     */
    private static SharedPreferences get() {
        return TechnologiesTips.getAppContext().getSharedPreferences("TechnologiesTips", Context.MODE_PRIVATE);
    }


    /**
     * Returns commit's result, so the caller learns whether the string was written to storage.
     */
    public static boolean setDataStore(String data) throws IOException {
        return get().edit().putString(USERDETAILS, data).commit();
    }

    /**
     * An empty string means nothing has been stored under this key yet.
     */
    public static String getDataStore() throws ClassNotFoundException, IOException {
        return get().getString(USERDETAILS, "");
    }

    private static final String GCM_ID = "gcm_id";

    public static String getGCMID() {
        return get().getString(GCM_ID, "");
    }

    /**
     * Unlike setDataStore, this setter drops the commit result, as do the other void setters, so
     * their callers cannot tell whether the write succeeded.
     */
    public static void setGCMID(String gcmId) {
        get().edit().putString(GCM_ID, gcmId).commit();
    }

    public static void  setTimer(long TimeInSec)
    {

        get().edit().putLong(timer,TimeInSec).commit();
    }

    public static long getTimer()
    {
        return get().getLong(timer,0);

    }

    public static void  setCurrentClick(int CurrClick)
    {
        get().edit().putInt(CurrentClick,CurrClick).commit();
    }

    public static int getCurrentClick()
    {
        return get().getInt(CurrentClick,0);

    }

    public static void  setMaxAdClick(int maxAdClick)
    {
        get().edit().putInt(MaxAdClick,maxAdClick).commit();
    }

    /**
     * Defaults to 7 rather than 0, so a limit of 7 applies until setMaxAdClick is first called.
     */
    public static int getMaxAdClick()
    {
        return get().getInt(MaxAdClick,7);

    }

     /**
      * The date is kept as a plain string and never parsed here; getDate returns an empty string
      * until this is first called.
      */
     public static void setDate(String CurrDate)
    {
         get().edit().putString(DATE,CurrDate).commit();

    }

    public static String getDate()
    {
        return get().getString(DATE,"");
    }


    public static String getUserId() {
        return get().getString(USERID, "");
    }

    public static void setUserId(String userId) {
        get().edit().putString(USERID, userId).commit();
    }

    /**
     * BB, FF, BB1, FF1, NN, FP and FPFF all follow one pattern: a string stored under its own key
     * and read back as an empty string if unset.
     */
    public static void  setBB(String value)
    {
        get().edit().putString(BB, value).commit();

    }

    public static String  getBB()
    {  return get().getString(BB, "");
    }

    public static void  setFF(String value)
    {
        get().edit().putString(FF, value).commit();

    }

    public static String  getFF()
    {  return get().getString(FF, "");
    }

    public static void  setBB1(String value)
    {
        get().edit().putString(BB1, value).commit();

    }

    public static String  getBB1()
    {  return get().getString(BB1, "");
    }

    public static void  setFF1(String value)
    {
        get().edit().putString(FF1, value).commit();

    }

    public static String  getFF1()
    {  return get().getString(FF1, "");
    }

    public static void  setNN(String value)
    {
        get().edit().putString(NN, value).commit();

    }

    public static String  getNN()
    {  return get().getString(NN, "");
    }

    public static void  setFP (String value)
    {
        get().edit().putString(FP, value).commit();

    }

    public static String  getFP()
    {  return get().getString(FP, "");
    }

    public static void  setFPFF(String value)
    {
        get().edit().putString(FPFF, value).commit();

    }

    public static String  getFPFF()
    {  return get().getString(FPFF, "");
    }


}
