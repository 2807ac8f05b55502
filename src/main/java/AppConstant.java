/**
 * This Class Contain Constant Variable which Use frequently in Application.
 */
public class AppConstant {

    public static String API_URL = "";

}
