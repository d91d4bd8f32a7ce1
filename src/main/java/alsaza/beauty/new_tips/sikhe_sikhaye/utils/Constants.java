package alsaza.beauty.new_tips.sikhe_sikhaye.utils;

/**
 * Every member is static, so the class is used without an instance; apart from GetPaytmCode and
 * getUserBalance none is final, so any code may reassign one at run time and every later reader
 * sees the new value.
 */
public class Constants {

    /**
     * Base address that endpoint paths are appended to; its trailing slash separates it from the
     * path.
     */
    public  static  String MainUrl="http://api.example/";  // Main Replace Url here
    public static String flag="flag";
    public static String version="version";
    public static String message="message";
    public static String data="data";
    /**
     * Values containing a slash are endpoint paths, while every value without one equals its own
     * field name.
     */
    public static String CheckNumber="Android/CheckNumber";
    public static String register="Android/register";

    public static String mobile_no="mobile_no";
    public static String mob_imei="mob_imei";
    public static String mob_imei2="mob_imei2";

    public static String authentication="Android/authentication";
    public static String gcm_id="gcm_id";
    public static String block_status="block_status";

    public static String otp="otp";
    public static String user_name="user_name";
    public static String user_count="user_count";
    public static String user_password="user_password";

    public static String name="name";
    public static String code="code";
    public static String unique_id="unique_id";

    public static String AndroidData="Android/AndroidData";
    public static String max_click="max_click";

    public static String SavePaytmCode="Android/SavePaytmCode";

    /**
     * Only this field and the next are final, so these two paths alone can never be reassigned.
     */
    public static final String GetPaytmCode="Android/GetPaytmCode";
    public static final String getUserBalance="Android/getUserBalance";

    public static String main_balance="main_balance";
    public static String date="date";
    public static String status="status";

    public static String impression="impression";

    public static String Instruction="Android/Instruction";
    public static String instruction="instruction";

    public static String your="your";
    public static String package_name="package_name";
    public static String task="task";

    public static String withdrawalBalance="Android/withdrawalBalance";

    public static String wallet_name="wallet_name";
    public static String amount="amount";
    public static String paytm_image="paytm_image";
    public static String apr_amount="apr_amount";

    public static String withdrawalData="Android/withdrawalData";

    public static String TodayTask="Weekly/TodayTask";

    public static String task_number="task_number";
    public static String task_click="task_click";
    public static String work_click="work_click";

    public static String task_impression="task_impression";
    public static String work_impression="work_impression";

    public static String task_download="task_download";
    public static String work_download="work_download";

    public static String user_unique_id="user_unique_id";
    public static String id="id";
    public static String add="Help_Support/add";
    /**
     * Unlike the other paths, this one has no folder prefix and ends in a slash, so appended text
     * becomes a further segment, e.g. paytm_code + "x" gives paytm_code/x.
     */
    public static String paytm_code="paytm_code/";

    public static String Help="Help";
    public static String Replay="Replay";
    public static String description ="description";

    public static String NeedHelp="Android/NeedHelp";

    public static String ReplayHelp="Android/ReplayHelp";

    public static String referral="referral";
    public static String refrell_code="refrell_code";

    public static String userNotification="Android/userNotification";

    public static String notification="notification";

    public static String NiceWork="Weekly/NiceWork";
    public static String UnderJoining="Android/UnderJoining";
    public static String get="get";

    public static String applicationgmail="applicationgmail";

}
