/*
 * Demographic event: six profile strings are fixed in the constructor and written under type
 * "demographic" with snake_case keys. emailAddress is sent as "email" and timeZone as "time_zone".
 * A null field is left out of the JSON, because JSONObject.put removes a name whose value is null.
 */
package net.renroria.mobile.android.ztrack.event;

import org.json.JSONException;
import org.json.JSONObject;

public class DemographicEvent implements IZtrackEvent {
    private final String firstName;
    private final String lastName;
    private final String userName;
    private final String emailAddress;
    private final String locale;
    private final String timeZone;

    public DemographicEvent(String firstName, String lastName, String userName, String emailAddress,
                            String locale, String timeZone) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.userName = userName;
        this.emailAddress = emailAddress;
        this.locale = locale;
        this.timeZone = timeZone;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("type", "demographic")
                .put("first_name", firstName)
                .put("last_name", lastName)
                .put("user_name", userName)
                .put("email", emailAddress)
                .put("locale", locale)
                .put("time_zone", timeZone);
    }
}
