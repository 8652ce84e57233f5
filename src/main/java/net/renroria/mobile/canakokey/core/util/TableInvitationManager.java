/*
 * Manages table invitations in both directions: it fills and refreshes the in-game invite popup
 * with invitable room users and online friends, sends manual and automatic invites, and shows
 * invitations received from others. initialize must run first, since it stores the game, popup
 * manager and stage and registers this object on the game's bus, where onUsersInRoomResponse
 * receives server responses. Opening the popup starts a timer that posts a users-for-invite
 * request; each reply is filtered, may trigger an automatic multi-invite, and refreshes cached
 * lists that the active tab shows. Manual and automatic paths share the sent-invite set, so no
 * user is invited twice until clearInvitePopup resets it.
 */
package net.renroria.mobile.canakokey.core.util;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import net.renroria.libgdx.stagebuilder.core.AbstractScreen;
import net.renroria.libgdx.stagebuilder.core.widgets.listwidget.ListWidget;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.protocol.RequestHolder;
import net.renroria.mobile.android.net.protocol.Response;
import net.renroria.mobile.android.net.protocol.ResponseHolder;
import net.renroria.mobile.android.util.TextUtils;
import net.renroria.mobile.canakokey.core.CanakOkey;
import net.renroria.mobile.canakokey.core.model.FriendModel;
import net.renroria.mobile.canakokey.core.model.GameTableModel;
import net.renroria.mobile.canakokey.core.model.TableInfoModel;
import net.renroria.mobile.canakokey.core.model.TableInviteUserModel;
import net.renroria.mobile.canakokey.core.model.UserModel;
import net.renroria.mobile.canakokey.core.net.request.GetUsersForInviteRequest;
import net.renroria.mobile.canakokey.core.net.request.TableInviteRequest;
import net.renroria.mobile.canakokey.core.net.request.TableMultipleInviteRequest;
import net.renroria.mobile.canakokey.core.net.response.GetUsersForTableInviteResponse;
import net.renroria.mobile.canakokey.core.net.response.TableInviteResponse;
import net.renroria.mobile.canakokey.core.screens.BoardScreen;
import net.renroria.mobile.canakokey.core.screens.BuyChipsScreen;
import net.renroria.mobile.canakokey.core.screens.IntroScreen;
import net.renroria.mobile.canakokey.core.screens.LoyaltyScreen;
import net.renroria.mobile.canakokey.core.screens.ProfileScreen;
import net.renroria.mobile.canakokey.core.screens.RootScreen;
import net.renroria.mobile.canakokey.core.screens.TournamentEnterScreen;
import net.renroria.mobile.canakokey.core.screens.TournamentLobbyScreen;
import net.renroria.mobile.canakokey.core.util.invitation.ITableInvitationListener;
import net.renroria.mobile.core.ui.popup.Popup;
import net.renroria.mobile.core.ui.popup.PopupListener;
import net.renroria.mobile.core.ui.popup.PopupManager;

public class TableInvitationManager implements ITableInvitationListener {
	private Logger logger;
	private CanakOkey game;
	private PopupManager popupManager;
	private Popup tableInvitePopup;
	private PopupListener popupListener;
	private Stage stage;
	private Timer timer;
	private TimerTask timerTask;
	private TableInvitationListAdapter tableInvitationListAdapter;
	/**
	 * User ids invited by any path, manual or automatic; used to skip repeat invites and to set
	 * each friend row's invited flag.
	 */
	private Set<String> allInvitationsSent = new HashSet<>();
	/**
	 * Only ids invited through the popup's invite button, kept apart so checkManualInvite can tell
	 * them from automatic invites.
	 */
	private Set<String> manualInvitationsSent = new HashSet<>();
	/**
	 * Both caches start as immutable empty lists and are replaced whole, never modified in place,
	 * when a new server reply arrives.
	 */
	private List<TableInviteUserModel> cachedFriendsInRoom = Collections.emptyList();
	private List<TableInviteUserModel> cachedUsersInRoom = Collections.emptyList();
	/**
	 * Table ids whose incoming invitation has already been shown, so a second invite to the same
	 * table is ignored.
	 */
	private Set<Long> tableIdsOfReceivedInvitations = new HashSet<>();
	private TAB activeTab = TAB.USERS;
	/**
	 * Rate limiter for incoming invitation popups, configured with a one-minute window in
	 * milliseconds and a count of 2.
	 */
	private InviteResponseFilter inviteResponseFilter= new InviteResponseFilter(TimeUnit.MINUTES.toMillis(1), 2);

	public TableInvitationManager(Logger logger) {
		this.logger = logger;
	}

	/**
	 * Routes responses by type and casts each to the matching response class; every other type is
	 * ignored.
	 */
	@Subscribe
	public void onUsersInRoomResponse(ResponseHolder responseHolder) {
		Response response = responseHolder.getResponse();

		switch (response.getType()) {
			case 2004:
				handleListOfUsersInRoomResponse((GetUsersForTableInviteResponse) response);
				break;

			case 2005:
				handleTableInviteResponse((TableInviteResponse) response);
				break;

			default:
				break;
		}
	}

	/**
	 * The game is used by almost every method, so this must be called before any of them;
	 * registering on the bus is what lets responses reach onUsersInRoomResponse.
	 */
	public void initialize(CanakOkey game, PopupManager popupManager, Stage stage) {
		this.game = game;
		this.popupManager = popupManager;
		this.stage = stage;
		this.game.registerToGdxBus(this);
	}

	public void setPopupListener(PopupListener popupListener) {
		this.popupListener = popupListener;
	}

	/**
	 * Scans the whole screen stack, not just the current screen, so a tournament screen anywhere
	 * in the stack blocks invitation popups.
	 */
	private boolean anyTournamentScreenVisible() {
		for (int i = 0; i < game.getScreens().size(); i++) {
			if (game.getScreens().get(i) instanceof TournamentEnterScreen
				|| game.getScreens().get(i) instanceof TournamentLobbyScreen) {
				return true;
			}
		}
		return false;
	}

	/**
	 * An invitation is shown only if it succeeded, the user's invitation setting is on, its table
	 * was not shown before, the current screen is not one of the excluded ones, and the rate
	 * filter allows it.
	 */
	private void handleTableInviteResponse(TableInviteResponse response) {
		if (response.isSuccess() && game.getSettingsManager().getSettingsModel().isInvitationSettingOn() && !tableIdsOfReceivedInvitations.contains(response.getTableInfoModel().getTableId())
			// no invite popup on the board, buy chips, profile, loyalty, intro or tournament screens
			&& (!(game.getScreen() instanceof BoardScreen) && !(game.getScreen() instanceof BuyChipsScreen) && !(game.getScreen() instanceof ProfileScreen) &&
			!(game.getScreen() instanceof LoyaltyScreen) && !(game.getScreen() instanceof IntroScreen) && !anyTournamentScreenVisible())
			&& inviteResponseFilter.shouldProcessInviteResponse(System.currentTimeMillis())) {
			// The time is recorded only after the filter passes, so blocked invitations do not
			// count toward the limit.
			inviteResponseFilter.addShownInviteResponseTime(System.currentTimeMillis());
			TableInfoModel tim = response.getTableInfoModel();
			tableIdsOfReceivedInvitations.add(tim.getTableId());
			((RootScreen)game.getScreen()).displayTableInvitePopup(tim.isPairs(), response.getInvitingUser().getUserId(), tim.getBet(), tim.getSafe(), response.getPlayers());
		}
	}

	/**
	 * On success, builds the users tab from the reply and refreshes the friends tab too; on
	 * failure it only logs the error code.
	 */
	private void handleListOfUsersInRoomResponse(GetUsersForTableInviteResponse response) {
		if (response.isSuccess()) {
			List<TableInviteUserModel> list = new ArrayList<>();
			List<UserModel> usersInRoom = response.getUsersInRoom();
			String me = game.getUserModel().getUserId();
			List<UserModel> filteredInvitablesList = filterAccordingToTableBet(usersInRoom);
			// Shuffling varies which users fill the 20-entry cap and the order of automatic
			// invites on each refresh.
			Collections.shuffle(filteredInvitablesList);
			// Auto-invites run on the bet-filtered list before the self and eligibility checks
			// below, which filterAutoInviteUsers repeats itself.
			sendAutoInviteAndGetOtherUsers(filteredInvitablesList);
			for (UserModel user : filteredInvitablesList) {
				// The current player can appear in the room list and is never offered as an invite
				// target.
				if(user.getUserId().equals(me)){
					continue;
				}
				if (isUserEligibleForInvite(user.getChips())) {
					list.add(TableInviteUserModel.builder(user.getName(), TextUtils.formatChips(user.getChips()), user.getUserId()).level(user.getLevel()).loyalty(user.getLoyalty()).isStatusVisible(user.isStatusVisibility()).build());
				}
				// Checked after each user, so the list stops at exactly 20 entries, e.g. with 50
				// eligible users only the first 20 after shuffling are kept.
				if (list.size() == 20) {
					break;
				}
			}
			// Friends are rebuilt from the friend manager, not from this reply.
			updateOnlineFriendsTab(getOnlineFriends());
			updateUsersInRoomTab(list);
		} else {
			logger.d("GetUsersForTableInviteResponse failed: error code=" + response.getErrorCode());
		}
	}

	private List<UserModel> filterAccordingToTableBet(List<UserModel> usersInRoom) {
		List<UserModel> filtered = new ArrayList<>();
		// Keeps only users holding fewer than 1000 times the bet, e.g. with a bet of 500 the limit
		// is 500000 and a user with 600000 chips is dropped.
		float limit = getCurrentTableBet() * 1000L;
		for (UserModel user : usersInRoom) {
			if (user.getChips() < limit) {
				filtered.add(user);
			}
		}
		return filtered;
	}


	/**
	 * Does nothing when the invitation setting is off or the table bet is under 25000; found users
	 * are sent in one multi-invite request and marked as invited.
	 */
	public void sendAutoInviteAndGetOtherUsers(List<UserModel> users) {
		if (!game.getSettingsManager().getSettingsModel().isInvitationSettingOn()) {
			return;
		}
		if (getCurrentTableBet() >= 25000L) {
			List<String> filtered = filterAutoInviteUsers(users);
			if (!filtered.isEmpty()) {
				TableMultipleInviteRequest multipleInviteRequest = new TableMultipleInviteRequest(filtered);
				game.postToGlobalBus(new RequestHolder(multipleInviteRequest));
				allInvitationsSent.addAll(filtered);
			}
		}

	}

	/**
	 * Picks users other than the current player, not yet invited, whose chips are strictly between
	 * 3 and 100 times the bet, e.g. for a bet of 25000 that is above 75000 and below 2500000.
	 */
	public List<String> filterAutoInviteUsers(List<UserModel> users) {
		List<String> filtered = new ArrayList<>();
		for (UserModel user : users) {
			if (!user.getUserId().equals(game.getUserModel().getUserId()) && !allInvitationsSent.contains(user.getUserId()) && user.getChips() > getCurrentTableBet() * 3 && user.getChips() < getCurrentTableBet() * 100) {
				filtered.add(user.getUserId());
			}
		}
		return filtered;
	}

	private long getCurrentTableBet() {
		return game.getCanakOkeyModel().getCurrentTable().getBet();
	}

	/**
	 * Both tab updates happen only on the board screen, so replies received elsewhere do not even
	 * refresh the caches.
	 */
	private void updateUsersInRoomTab(List<TableInviteUserModel> list) {
		if (game.getScreen() instanceof BoardScreen) {
			updateTableInviteUsersInRoomTab(list);
		}
	}

	private void updateOnlineFriendsTab(List<TableInviteUserModel> list) {
		if (game.getScreen() instanceof BoardScreen) {
			updateTableInviteUsersOnlineFriendsTab(list);
		}
	}

	/**
	 * Cancels the task and the timer and clears both, so stopping twice or before any start is
	 * harmless.
	 */
	private void stopTimer() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Returns the shared immutable empty list when there are no friends, and a fresh list with
	 * invited flags set otherwise.
	 */
	public List<TableInviteUserModel> getOnlineFriends() {
		List<TableInviteUserModel> result = Collections.emptyList();
		List<FriendModel> list = game.getFriendManager().getNotInTableOnlineFriends();
		for (FriendModel friend : list) {
			if (result.isEmpty()) {
				result = new ArrayList<>();
			}
			result.add(TableInviteUserModel.builder(friend.getName(), TextUtils.formatChips(friend.getChips()), friend.getUserId())
				.level(friend.getLevel())
				.isStatusVisible(friend.isStatusVisibility())
				.loyalty(friend.getLoyalty())
				.build());
		}
		updateInvited(result);
		return result;
	}

	/**
	 * Uses the same strict 3x to 100x bet range as auto-invites; with no current table nobody is
	 * eligible.
	 */
	public boolean isUserEligibleForInvite(long chipCount) {
		GameTableModel currentTable = game.getCanakOkeyModel().getCurrentTable();
		if (currentTable != null) {
			long bet = currentTable.getTableInfoModel().getBet();
			return (chipCount > (bet * 3) && chipCount < (bet * 100));
		}
		return false;
	}

	private void updateInvited(List<TableInviteUserModel> list) {
		for (TableInviteUserModel user : list) {
			user.setInvited(allInvitationsSent.contains(user.getUserId()));
		}
	}

	/**
	 * Only works on the board screen; builds the popup if needed, shows the cached users and fresh
	 * friends, then starts polling.
	 */
	public void displayInviteUsersPopup() {
		if (game.getScreen() instanceof BoardScreen) {
			initializeTableInvitePopup();
			showTableInvitePopup(cachedUsersInRoom, getOnlineFriends());
			startTimer();
		}
	}

	/**
	 * Stopping first keeps a single timer; the first request goes out after 5 seconds and then
	 * every 30 seconds on the timer's own thread.
	 */
	private void startTimer() {
		stopTimer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				game.postToGlobalBus(new RequestHolder(new GetUsersForInviteRequest()));
			}
		};

		timer = new Timer();
		timer.scheduleAtFixedRate(timerTask, 5000, 30000);
	}


	/**
	 * Built once and reused until clearInvitePopup drops it, so the popup listener must be set
	 * before the first call; the current screen is cast to AbstractScreen for its stage builder.
	 */
	public void initializeTableInvitePopup() {
		if (tableInvitePopup == null) {
			tableInvitePopup = popupManager.get(stage, "/invite/tableInviteBody.xml", true, false, 0);
			tableInvitePopup.setListener(popupListener);
			ListWidget tableInviteWidget = (ListWidget) tableInvitePopup.getActor("tableInviteWidget");
			tableInvitationListAdapter = new TableInvitationListAdapter(game, ((AbstractScreen) game.getScreen()).getStageBuilder(), logger, this);
			tableInviteWidget.setListAdapter(tableInvitationListAdapter);
			tableInvitationListAdapter.setItems(cachedUsersInRoom);
			setTableInviteListeners(tableInvitePopup);
		}
	}

	/**
	 * Ignores users already invited by either path; otherwise sends one invite and records the id
	 * in both sets.
	 */
	@Override
	public void inviteButtonClicked(String userId) {
		if (!allInvitationsSent.contains(userId)) {
			game.postToGlobalBus(new RequestHolder(new TableInviteRequest(userId)));
			game.getAudioManager().playButtonSound();
			allInvitationsSent.add(userId);
			manualInvitationsSent.add(userId);
		}
	}

	@Override
	public boolean checkManualInvite(String userId) {
		return manualInvitationsSent.contains(userId);
	}

	public void closeButtonClicked() {
		game.getAudioManager().playButtonSound();
		popupManager.hide(tableInvitePopup);
		stopTimer();
	}

	/**
	 * The left tab shows room users and the right tab friends; each tab's active image, disabled
	 * image and label share one listener.
	 */
	private void setTableInviteListeners(Popup tableInvitePopup) {
		final Image leftRadioButton = (Image) tableInvitePopup.getActor("leftTabActiveImage");
		final Image leftRadioButtonDisabled = (Image) tableInvitePopup.getActor("leftTabDisabledImage");
		final Image rightRadioButton = (Image) tableInvitePopup.getActor("rightTabActiveImage");
		final Image rightRadioButtonDisabled = (Image) tableInvitePopup.getActor("rightTabDisabledImage");
		Label leftLabel = (Label) tableInvitePopup.getActor("leftTabLabel");
		Label rightLabel = (Label) tableInvitePopup.getActor("rightTabLabel");
		Button closeButton = (Button) tableInvitePopup.getActor("closeButton");
		// Starting with the left image visible makes the users tab the default the first time the
		// popup opens.
		leftRadioButton.setVisible(true);
		rightRadioButton.setVisible(false);

		closeButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				closeButtonClicked();
			}
		});

		ClickListener leftListener = new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// A click only switches tabs when the clicked tab is not already active, so
				// clicking the active tab does nothing.
				if (!leftRadioButton.isVisible()) {
					tabSwitch(rightRadioButton, leftRadioButton, true);
				}
			}
		};

		ClickListener rightListener = new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (!rightRadioButton.isVisible()) {
					tabSwitch(rightRadioButton, leftRadioButton, false);
				}
			}
		};

		leftRadioButtonDisabled.addListener(leftListener);
		leftRadioButton.addListener(leftListener);

		rightRadioButtonDisabled.addListener(rightListener);
		rightRadioButton.addListener(rightListener);

		leftLabel.addListener(leftListener);
		rightLabel.addListener(rightListener);
	}

	/**
	 * Sets the active tab and list items together so later cache updates refresh only the visible
	 * tab, then flips which active image is shown.
	 */
	private void tabSwitch(Image rightRadioButton, Image leftRadioButton, boolean isLeftActive) {
		game.getAudioManager().playButtonSound();
		if (isLeftActive) {
			activeTab = TAB.USERS;
			tableInvitationListAdapter.setItems(cachedUsersInRoom);
		} else {
			activeTab = TAB.FRIENDS;
			tableInvitationListAdapter.setItems(cachedFriendsInRoom);
		}
		rightRadioButton.setVisible(!isLeftActive);
		leftRadioButton.setVisible(isLeftActive);
	}

	/**
	 * Always stores the new list, but pushes it to the adapter only if its tab is active and the
	 * popup has been built.
	 */
	private void updateTableInviteUsersOnlineFriendsTab(List<TableInviteUserModel> friends) {
		cachedFriendsInRoom = friends;
		if (activeTab == TAB.FRIENDS && tableInvitationListAdapter != null) {
			tableInvitationListAdapter.setItems(cachedFriendsInRoom);
			tableInvitationListAdapter.notifyDataSetChanged();
		}
	}

	private void updateTableInviteUsersInRoomTab(List<TableInviteUserModel> usersInRoom) {
		cachedUsersInRoom = usersInRoom;
		if (activeTab == TAB.USERS && tableInvitationListAdapter != null) {
			tableInvitationListAdapter.setItems(cachedUsersInRoom);
			tableInvitationListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The visible left image tells which tab was last active, so a reopened popup keeps the tab
	 * the user left it on.
	 */
	private void showTableInvitePopup(List<TableInviteUserModel> usersInRoom, List<TableInviteUserModel> friends) {
		Image leftRadioButton = (Image) tableInvitePopup.getActor("leftTabActiveImage");
		if (leftRadioButton.isVisible()) {
			tableInvitationListAdapter.setItems(usersInRoom);
			activeTab = TAB.USERS;
		} else {
			tableInvitationListAdapter.setItems(friends);
			activeTab = TAB.FRIENDS;
		}
		// Shows the popup only when it is not already the active one, so reopening does not queue
		// it again.
		if (!tableInvitePopup.equals(popupManager.getActivePopup())) {
			popupManager.showWithPriority(tableInvitePopup);
		}
	}

	/**
	 * Forgets the popup so the next open builds a new one, and empties the sent sets so everyone
	 * can be invited again; shown table ids and cached friends are kept.
	 */
	public void clearInvitePopup() {
		tableInvitePopup = null;
		cachedUsersInRoom = Collections.emptyList();
		allInvitationsSent.clear();
		manualInvitationsSent.clear();
	}

	/**
	 * The popup may never have been built, hence the null check; polling is stopped in either
	 * case.
	 */
	public void hideInviteInGamePopup() {
		if (tableInvitePopup != null) {
			popupManager.hide(tableInvitePopup);
		}
		stopTimer();
	}

	private enum TAB {
		USERS, FRIENDS
	}
}
