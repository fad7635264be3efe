/*
 * Maps request names to fixed integer codes. fromCode reverses the mapping by a linear scan and
 * falls back to UNDEFINED for an unknown code.
 */
package app.request;

public enum RequestCode {
    UNDEFINED(0),
    CORE_MAIN_ACTIVITY_REQUEST_CODE(1),
    START_SPONSOR_SPLASH_ACTIVITY_REQUEST_CODE(2),
    CALENDAR_REQUEST_CODE(3),
    ADD_CONTACT_REQUEST_CODE(6),
    DEFAULT_PERMISSION_REQUEST_CODE(4),
    MATCH_PROFILE(5),
    DASHBOARD_ACTIVIY_REQUEST_CODE(7),
    ROUTING_GATE_PICKER_ACTIVIY(8),
    MATCH_CONNECTION(9),
    MATCH_PROFILE_PICTURE(10),
    MATCH_PROFILE_INTERESTS(11);

    public final int code;

    RequestCode(int code) {
        this.code = code;
    }

    /**
     * For example, 6 returns ADD_CONTACT_REQUEST_CODE, while 12 and 0 both return UNDEFINED.
     */
    public static RequestCode fromCode(int code) {
        for (RequestCode value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return RequestCode.UNDEFINED;
    }

}
