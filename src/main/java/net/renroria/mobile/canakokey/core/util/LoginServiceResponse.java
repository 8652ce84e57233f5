/*
 * Holds the parsed result of a login service call, or an error result when the call or the parsing
 * fails. build fills the fields from the JSON body. The two factory methods produce failed
 * responses that carry only a status of false and an error description. Optional sections stay
 * null when absent, so callers must check getters for null.
 */
package net.renroria.mobile.canakokey.core.util;

import java.util.ArrayList;
import java.util.List;

import net.renroria.mobile.android.util.JsonUtil;
import net.renroria.mobile.canakokey.core.model.DailyBonusModel;
import net.renroria.mobile.canakokey.core.model.GDPRModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginServiceResponse {
  private String webToken;
  /**
   * Filled only when the servers object has a hosts or ports array; otherwise null.
   */
  private List<String> hosts;
  private List<Integer> ports;
  private String errorDescription;
  private boolean status;
  private long welcomeBackBonus;
  private String hash;
  private GDPRModel gdprModel;
  /**
   * Set only when the JSON has the matching object; null otherwise and in error responses.
   */
  private String userId;
  private String zyngaId;
  private DailyBonusModel dailyBonusModel;
  private String campaignPopupUrl = null;

  /**
   * Any exception while parsing, such as malformed JSON or a non-numeric port, discards the partly
   * filled object and returns a client error response instead, so build never throws.
   */
  public static LoginServiceResponse build(String json) {
    LoginServiceResponse loginServiceResponse;
    try {
      loginServiceResponse = new LoginServiceResponse();
      JSONObject jsonObject = new JSONObject(json);
      loginServiceResponse.gdprModel = GDPRModel.buildFromJson(jsonObject);
      // Missing keys fall back to defaults: status is false, strings are empty, the bonus is 0 and
      // the campaign popup URL is null.
      loginServiceResponse.status = JsonUtil.getBoolean(jsonObject, "status", false);
      loginServiceResponse.hash = JsonUtil.getString(jsonObject, "hash", "");
      loginServiceResponse.errorDescription = JsonUtil.getString(jsonObject, "error", "");
      loginServiceResponse.welcomeBackBonus = JsonUtil.getLong(jsonObject, "welcome_bonus", 0L);
      loginServiceResponse.webToken = JsonUtil.getString(jsonObject, "web_token", "");
      loginServiceResponse.campaignPopupUrl = JsonUtil.getString(jsonObject, "campaign_popup_url", null);

      if (jsonObject.has("user")) {
        // The numeric uid is turned into text, so uid 12345 gives "12345"; a user object without a
        // uid gives "0".
        loginServiceResponse.userId = "" + JsonUtil.getLong(jsonObject.getJSONObject("user"), "uid", 0L);
      }

      if (jsonObject.has("servers")) {
        JSONObject serverJson = jsonObject.getJSONObject("servers");
        if (serverJson.has("hosts")) {
          JSONArray jsonArray = serverJson.getJSONArray("hosts");
          // Lists are sized to the array length and keep the server's order; an empty array yields
          // an empty list, not null.
          loginServiceResponse.hosts = new ArrayList<>(jsonArray.length());
          for (int i = 0; i < jsonArray.length(); i++) {
            loginServiceResponse.hosts.add(jsonArray.getString(i));
          }
        }

        if (serverJson.has("ports")) {
          JSONArray jsonArray = serverJson.getJSONArray("ports");
          loginServiceResponse.ports = new ArrayList<>(jsonArray.length());
          for (int i = 0; i < jsonArray.length(); i++) {
            loginServiceResponse.ports.add(jsonArray.getInt(i));
          }
        }
      }

      if (jsonObject.has("zynga")) {
        loginServiceResponse.zyngaId = String.valueOf(JsonUtil.getLong(jsonObject.getJSONObject("zynga"), "zid", 0L));
      }

      // A JSON null daily_bonus is skipped, which leaves the daily bonus model null.
      if (jsonObject.has("daily_bonus") && !jsonObject.isNull("daily_bonus")) {
        JSONObject dailyBonusJson = jsonObject.getJSONObject("daily_bonus");
        loginServiceResponse.dailyBonusModel = DailyBonusModel.buildDailyBonus(dailyBonusJson);
      }

    } catch (Exception e) {
      loginServiceResponse = buildClientErrorResponse(e);
    }
    return loginServiceResponse;
  }

  /**
   * A 503 gives "Http failure. Status code : 503"; all other fields keep their defaults.
   */
  public static LoginServiceResponse buildHttpFailureLoginResponse(int statusCode) {
    LoginServiceResponse loginServiceResponse = new LoginServiceResponse();
    loginServiceResponse.status = false;
    loginServiceResponse.errorDescription = "Http failure. Status code : " + statusCode;
    return loginServiceResponse;
  }

  public static LoginServiceResponse buildClientErrorResponse(Throwable t) {
    LoginServiceResponse loginServiceResponse = new LoginServiceResponse();
    loginServiceResponse.status = false;
    // The description is null when the throwable has no message.
    loginServiceResponse.errorDescription = t.getMessage();
    return loginServiceResponse;
  }

  /**
   * True only when a parsed body had status true; both failure factories return false.
   */
  public boolean isSuccess() {
    return status;
  }

  public String getHash() {
    return hash;
  }

  public long getWelcomeBackBonus() {
    return welcomeBackBonus;
  }

  /**
   * Returns the list held by this response, not a copy, and may return null.
   */
  public List<String> getHosts() {
    return hosts;
  }

  public List<Integer> getPorts() {
    return ports;
  }

  public String getWebToken() {
    return webToken;
  }

  public String getUserId() {
    return userId;
  }

  public String getZyngaId() {
    return zyngaId;
  }

  public GDPRModel getGdprModel() {
    return gdprModel;
  }

  public DailyBonusModel getDailyBonusModel() {
    return dailyBonusModel;
  }
  
  public String getCampaignPopupUrl() {
    return campaignPopupUrl;
  }

  /**
   * Prints only status, hash, error, bonus, hosts and ports; tokens and ids are left out.
   */
  @Override
  public String toString() {
    // @formatter:off
    return "LoginServiceResponse[" +
        ", status='" + status + "'" +
        ", hash='" + hash + "'" +
        ", errorDescription='" + errorDescription + "'" +
        ", welcome_bonus='" + welcomeBackBonus + "'" +
        ", hosts='" + hosts + "'" +
        ", ports='" + ports + "'" +
        "]";
    // @formatter:on
  }
}
