/*
 * Holds the client's session state: the user, the room list, the selected room and table, legal
 * terms, the daily bonus, a chosen billing item and an inviting user id. updateOnAuthenticate
 * fills the user, rooms and legal data from the login response. A room is then chosen by id with
 * setCurrentRoom, and its tables are loaded with setCurrentRoomTables.
 * getFilteredTablesFromCurrentRoom narrows those tables by bet range, table type and the user's
 * chips. The remaining fields are plain slots that callers set and read.
 */
package net.renroria.mobile.canakokey.core.model;

import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import net.renroria.mobile.android.newbilling.IabItem;
import net.renroria.mobile.canakokey.core.tospp.LegalModel;
import net.renroria.mobile.canakokey.core.util.FilterUtils;
import net.renroria.mobile.canakokey.core.util.ModelUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CanakOkeyModel {

    private UserModel userModel;
    private DailyBonusModel dailyBonusModel;
    private LegalModel legalModel;

    BoardBackupModel boardBackupModel = new BoardBackupModel();
    private List<RoomInfoModel> rooms;
    private Bus bus;

    private RoomInfoModel currentRoom;
    private GameTableModel currentTable;
    private IabItem selectedInAppBillingItem;
    private String invitingUserId;

    /**
     * Only the bus and the user model come in through injection. The daily bonus model arrives
     * later through its setter, and the room list starts empty, so room lookups before login find
     * nothing.
     */
    @Inject
    public CanakOkeyModel(Bus bus, UserModel userModel) {
        this.userModel = userModel;
        this.bus = bus;
        this.rooms = new ArrayList<RoomInfoModel>();
    }

    public void setDailyBonusModel(DailyBonusModel dailyBonusModel) {
        this.dailyBonusModel = dailyBonusModel;
    }

    /**
     * Updates the user first, then replaces the whole room list. A missing "rooms" array makes
     * getJSONArray throw JSONException after the user has already been updated. When the response
     * has no "legal" key, the previous legal model is kept, not cleared.
     */
    public void updateOnAuthenticate(JSONObject loginJson) throws JSONException {
        userModel.update(loginJson);

        JSONArray roomsJsonArray = loginJson.getJSONArray("rooms");
        // Clearing keeps the same list instance, so a list obtained earlier from getRooms sees the
        // new rooms.
        rooms.clear();
        for (int i = 0; i < roomsJsonArray.length(); ++i) {
            rooms.add(RoomInfoModel.buildRoomInfo(roomsJsonArray.getJSONObject(i)));
        }

        if (loginJson.has("legal")) {
            legalModel = LegalModel.fromJson(loginJson.getJSONObject("legal"));
        }
    }

    public DailyBonusModel getDailyBonusModel() {
        return dailyBonusModel;
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public void setCurrentTable(GameTableModel table) {
        this.currentTable = table;
    }

    public GameTableModel getCurrentTable() {
        return currentTable;
    }

    public BoardBackupModel getBoardBackupModel() {
        return boardBackupModel;
    }

    public RoomInfoModel getCurrentRoom() {
        return currentRoom;
    }

    public void setCurrentRoom(long roomId) {
        // An unknown id leaves currentRoom null, and getCurrentRoomUserCount then reports 0.
        currentRoom =  findRoomById(roomId);
    }

    /**
     * Scans the rooms in order and returns the first one whose id matches, or null when none does.
     */
    public RoomInfoModel findRoomById(long roomId) {
        RoomInfoModel target = null;
        for (RoomInfoModel room : rooms) {
            if (room.getRoomId() == roomId) {
                target = room;
                break;
            }
        }
        return target;
    }

    public long getCurrentRoomUserCount() {
        return currentRoom != null ? currentRoom.getUserCount() : 0;
    }

    public List<RoomInfoModel> getRooms() {
        return rooms;
    }

    public void setCurrentRoomTables(List<LobbyTableModel> tables) {
        currentRoom.setTables(tables);
    }

    public List<LobbyTableModel> getFilteredTablesFromCurrentRoom(int selectedBetRangeFilter, int selectedTableTypeFilter) {
        long filterBetMin = FilterUtils.getFilterMin(selectedBetRangeFilter);
        long filterBetMax = FilterUtils.getFilterMax(selectedBetRangeFilter);
        // A table is kept only if its bet is at least a thousandth of the user's chips, computed
        // in float and truncated. For example, 250,000 chips give a threshold of 250, so a table
        // betting 100 is dropped while one betting 250 stays. Below 1,000 chips the threshold is
        // 0.
        long filterChipsLessThan = (long)(getUserModel().getChips() * 0.001f);

        List<LobbyTableModel> availableTables = new ArrayList<LobbyTableModel>();
        for (LobbyTableModel lobbyTableModel : getCurrentRoom().getTables()) {
            boolean userHasSufficientChipsToEnterTable = lobbyTableModel.getBet() >= filterChipsLessThan;
            if (userHasSufficientChipsToEnterTable) {
                boolean isTableEligibleForFilter = isTableEligibleForFilter(
                        lobbyTableModel,
                        filterBetMin,
                        filterBetMax,
                        FilterUtils.FilterTableType.values()[selectedTableTypeFilter]);
                if (isTableEligibleForFilter) {
                    availableTables.add(lobbyTableModel);
                }
            }
        }

        // The tables that passed the chip, bet and type checks go through ModelUtils.filterTables
        // with the user's id, and that call's result is what the caller receives.
        return ModelUtils.filterTables(availableTables, getUserModel().getUserId());
    }

    private boolean isTableEligibleForFilter(LobbyTableModel lobbyTableModel,
                                             long filterBetMin,
                                             long filterBetMax,
                                  FilterUtils.FilterTableType selectedTableTypeFilter) {

        // Both bet bounds are inclusive. SINGLE also requires a non-double table and TEAM a double
        // one. Any other type value applies only the bet range.
        boolean eligible = (lobbyTableModel.getBet() >= filterBetMin) && (lobbyTableModel.getBet() <= filterBetMax);
        switch (selectedTableTypeFilter) {
            case SINGLE:
                eligible = eligible && !lobbyTableModel.isDouble();
                break;
            case TEAM:
                eligible = eligible && lobbyTableModel.isDouble();
                break;
        }

        return eligible;
    }

    public IabItem getSelectedInAppBillingItem() {
        return selectedInAppBillingItem;
    }

    public void setSelectedInAppBillingItem(IabItem selectedInAppBillingItem) {
        this.selectedInAppBillingItem = selectedInAppBillingItem;
    }

    public String getInvitingUserId() {
        return invitingUserId;
    }

    public void setInvitingUserId(String invitingUserId) {
        this.invitingUserId = invitingUserId;
    }

    public boolean isThereAMandatoryTosPPUpdate() {
        // True only when legal data was received and that data reports itself as mandatory.
        return legalModel != null && legalModel.isMandatory();
    }

    public LegalModel getLegalModel() {
        return legalModel;
    }

    public boolean hasLegalModel() {
        return legalModel != null;
    }
}
