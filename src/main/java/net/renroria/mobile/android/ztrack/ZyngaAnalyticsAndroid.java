/*
 * Builds and drives an analytics pipeline in which every public call becomes an event object
 * handed to one shared event writer. The nested Builder creates the components in dependency order
 * and links the writer and authentication controller both ways, but it leaves the database unset.
 * Callers must therefore call safeBuild, then setZyngaDB, then initialize, and afterwards forward
 * onStart, onStop and onDestroy. One scheduled executor is shared by the writer, the session and
 * authentication controllers and the event checker, so shutting it down in onDestroy stops the
 * scheduled work of all of them.
 */
package net.renroria.mobile.android.ztrack;

import java.util.Locale;

import net.renroria.mobile.android.ztrack.builddata.IBuildData;
import net.renroria.mobile.android.ztrack.checker.EventChecker;
import net.renroria.mobile.android.ztrack.checker.IEventChecker;
import net.renroria.mobile.android.ztrack.controller.AuthenticationController;
import net.renroria.mobile.android.ztrack.controller.PingController;
import net.renroria.mobile.android.ztrack.controller.SessionController;
import net.renroria.mobile.android.ztrack.db.IZyngaDB;
import net.renroria.mobile.android.ztrack.device.IDeviceData;
import net.renroria.mobile.android.ztrack.event.AssociateAdjustEvent;
import net.renroria.mobile.android.ztrack.event.AssociateDeviceEvent;
import net.renroria.mobile.android.ztrack.event.CountEvent;
import net.renroria.mobile.android.ztrack.event.DemographicEvent;
import net.renroria.mobile.android.ztrack.event.IZtrackEvent;
import net.renroria.mobile.android.ztrack.event.InstallEvent;
import net.renroria.mobile.android.ztrack.event.LanguageEvent;
import net.renroria.mobile.android.ztrack.event.LevelEvent;
import net.renroria.mobile.android.ztrack.event.PaymentEvent;
import net.renroria.mobile.android.ztrack.event.SkuEvent;
import net.renroria.mobile.android.ztrack.event.VisitEvent;
import net.renroria.mobile.android.ztrack.event.model.Taxonomy;
import net.renroria.mobile.android.ztrack.executor.ITaskExecutor;
import net.renroria.mobile.android.ztrack.executor.ZTrackScheduledTaskExecutor;
import net.renroria.mobile.android.ztrack.executor.ZTrackTaskExecutor;
import net.renroria.mobile.android.ztrack.http.HttpModule;
import net.renroria.mobile.android.ztrack.log.ZLog;
import net.renroria.mobile.android.ztrack.memory.EventMemories;
import net.renroria.mobile.android.ztrack.memory.IEventMemories;
import net.renroria.mobile.android.ztrack.model.ZTrackAuthModel;
import net.renroria.mobile.android.ztrack.prefs.IPrefs;
import net.renroria.mobile.android.ztrack.sender.EventSender;
import net.renroria.mobile.android.ztrack.sender.IEventSender;
import net.renroria.mobile.android.ztrack.writer.EventWriter;
import net.renroria.mobile.android.ztrack.writer.IEventWriter;

public class ZyngaAnalyticsAndroid implements IZyngaAnalytics {

    private IBuildData buildData;
    private IDeviceData deviceData;
    private IZyngaDB zyngaDB;
    private IEventChecker eventChecker;
    /**
     * Every send method and userAuthenticated write through this writer; safeBuild also gives it
     * the authentication controller.
     */
    private IEventWriter eventWriter;
    private IEventSender eventSender;
    private IEventMemories memories;
    private AuthenticationController authenticationController;
    private SessionController sessionController;
    private PingController pingController;
    /**
     * The same scheduled executor instance is passed to the writer, the session controller, the
     * authentication controller and the checker.
     */
    private ITaskExecutor executor;
    /**
     * Copied into both device-association events written in userAuthenticated.
     */
    private boolean isDebug;

    /**
     * Instances come only from Builder.safeBuild, which fills every field except zyngaDB.
     */
    private ZyngaAnalyticsAndroid() {
    }

    /**
     * Must be called after safeBuild, because it dereferences the checker, writer and sender it
     * creates. It must also come before initialize, which calls resetRecords on this database. The
     * same database instance goes to all three components.
     */
    public void setZyngaDB(IZyngaDB zyngaDB) {
        this.zyngaDB = zyngaDB;
        eventChecker.setZyngaDB(zyngaDB);
        eventWriter.setZyngaDB(zyngaDB);
        eventSender.setZyngaDB(zyngaDB);

    }

    @Override
    public void sendCountEvent(CountEvent event) {
        eventWriter.writeEvent(event);
    }

    /**
     * Marks the user as authenticated and writes the visit, sku, demographic,
     * language, device association and (once) install events.
     */
    @Override
    public void userAuthenticated(ZTrackAuthModel zAuthModel) {
        ZLog.d("ZyngaAnalyticsAndroid userAuthenticated");
        // The controller is updated before any event below is written; the writer holds a
        // reference to this same controller.
        authenticationController.userAuthenticated(zAuthModel);

        eventWriter.writeEvent(new VisitEvent(buildData.getAppVersionCode()));
        // Taxonomy levels map kingdom to the app version code, phylum to the OS, class to brand
        // and model, family to the carrier and genus to the connection type, all tied to the
        // current session id.
        eventWriter.writeEvent(new SkuEvent(
                new Taxonomy().kingdom(buildData.getAppVersionCode())
                        .phylum(buildData.getOperatingSystem())
                        .classify(buildData.getBrandAndModel())
                        .family(deviceData.getCarrierName())
                        .genus(deviceData.getConnectionType())
                , sessionController.getSessionId()));

        // The locale is Locale.toString() of the default locale, for example "en_US", the same
        // string used for the device-locale language event below.
        eventWriter.writeEvent(new DemographicEvent(
                zAuthModel.firstName, zAuthModel.lastName, zAuthModel.userName,
                zAuthModel.emailAddress, Locale.getDefault().toString(),
                deviceData.getTimeZone()
        ));
        eventWriter.writeEvent(LanguageEvent.deviceLocale(
                Locale.getDefault().toString()));

        // Two association events are written, one for the Android id and one for the advertisement
        // id, with the same ad-tracking flag, the literal "2.0.0" and the debug flag.
        eventWriter.writeEvent(new AssociateDeviceEvent(deviceData.isAdTrackingLimited(),
                deviceData.getDeviceId(),
                IZtrackEvent.DeviceIdType.AndroidId,
                "2.0.0", isDebug));

        eventWriter.writeEvent(new AssociateDeviceEvent(deviceData.isAdTrackingLimited(),
                deviceData.getAdId(),
                IZtrackEvent.DeviceIdType.AdvertisementId,
                "2.0.0", isDebug));

        // The flag lives in memories, so the install event is written on the first authentication
        // only. Later authentications skip it, and its time is the one stored by saveInstallTime
        // in initialize.
        if (!memories.isInstallEventSent()) {
            eventWriter.writeEvent(new InstallEvent(memories.getInstallTime()));
            memories.installEventSent();
        }
    }

    /**
     * User should call this method when someone logs out
     */
    @Override
    public void resetUser() {
        ZLog.d("ZyngaAnalyticsAndroid resetUser");
        // Only the authentication state is reset; no event is written.
        authenticationController.resetAuthentication();
    }

    /**
     * User should call this method when language is changed
     */
    @Override
    public void sendLanguageEvent(String languageCode, boolean isFirstTime) {
        // Writes a game-locale event, unlike the device-locale event written in userAuthenticated.
        eventWriter.writeEvent(LanguageEvent.gameLocale(languageCode, isFirstTime));
    }

    /**
     * User should call this method when a new level up occurs
     */
    @Override
    public void sendLevelUpEvent(int level) {
        eventWriter.writeEvent(new LevelEvent(level));
    }

    /**
     * User should call this method to set adjustId
     */
    @Override
    public void sendAssociateAdjustEvent(String adjustId) {
        // The id is persisted so that initialize can pass the stored value to the ping controller
        // on a later start.
        memories.saveAdjustId(adjustId);
        pingController.updateAdjustId(adjustId);
        // As with device association, one event is written per id type, Android id first and
        // advertisement id second.
        eventWriter.writeEvent(new AssociateAdjustEvent(adjustId,
                deviceData.getDeviceId(),
                IZtrackEvent.DeviceIdType.AndroidId,
                buildData.getOperatingSystem(),
                buildData.getBrandAndModel(),
                buildData.getAppVersionCode()));

        eventWriter.writeEvent(new AssociateAdjustEvent(adjustId,
                deviceData.getAdId(),
                IZtrackEvent.DeviceIdType.AdvertisementId,
                buildData.getOperatingSystem(),
                buildData.getBrandAndModel(),
                buildData.getAppVersionCode()));
    }

    /**
     * User should call this method when a new payment event occurs
     */
    @Override
    public void sendPaymentEvent(PaymentEvent event) {
        eventWriter.writeEvent(event);
    }

    /**
     * The order matters: records are reset and the install time saved before the session starts,
     * and the checker is started last, after session and device data are set up.
     */
    public void initialize() {
        ZLog.d("ZyngaAnalyticsAndroid initialize");

        // A NullPointerException occurs here if setZyngaDB was not called first.
        zyngaDB.resetRecords();
        memories.saveInstallTime();
        pingController.updateAdjustId(memories.getAdjustId());
        // The authentication controller is told only when device data reports through this
        // listener that it is ready.
        deviceData.initialize(new IDeviceData.DeviceDataListener() {
            @Override
            public void onDeviceDataReady() {
                authenticationController.onDeviceDataReady();
            }
        });
        buildData.initialize();
        sessionController.onCreate();

        eventChecker.start();
    }

    public void onStart() {
        ZLog.d("ZyngaAnalyticsAndroid onStart");
        sessionController.onStart();
        // The checker is started again only when the shared executor reports it is not alive.
        if (!executor.isAlive()) {
            eventChecker.start();
        }
    }

    public void onStop() {
        ZLog.d("ZyngaAnalyticsAndroid onStop");
        sessionController.onStop();
    }

    public void onDestroy() {
        ZLog.d("ZyngaAnalyticsAndroid onDestroy");
        // This stops the scheduled work of every component that shares this executor.
        executor.shutdown();
    }

    /**
     * Holds the prefs, device data and build data used by safeBuild; none is checked for null.
     */
    public static class Builder {
        private IPrefs prefs;
        private IDeviceData deviceData;
        private IBuildData buildData;

        public Builder prefs(IPrefs prefs) {
            this.prefs = prefs;
            return this;
        }

        public Builder deviceData(IDeviceData deviceData) {
            this.deviceData = deviceData;
            return this;
        }

        public Builder buildData(IBuildData buildData) {
            this.buildData = buildData;
            return this;
        }

        /**
         * Construction order follows the dependencies. The writer comes first, the session
         * controller is needed by the ping and authentication controllers, and the checker needs
         * the sender, session, authentication and ping controllers, so it is built last.
         */
        public ZyngaAnalyticsAndroid safeBuild(boolean isDebug) {
            ZyngaAnalyticsAndroid zyngaAnalytics = new ZyngaAnalyticsAndroid();
            zyngaAnalytics.isDebug = isDebug;
            zyngaAnalytics.deviceData = this.deviceData;
            zyngaAnalytics.buildData = this.buildData;

            zyngaAnalytics.eventSender = new EventSender(new HttpModule(), deviceData);

            zyngaAnalytics.executor = new ZTrackScheduledTaskExecutor();
            // The writer gets its own ZTrackTaskExecutor in addition to the shared scheduled
            // executor.
            zyngaAnalytics.eventWriter = new EventWriter(new ZTrackTaskExecutor(), zyngaAnalytics.executor);
            zyngaAnalytics.memories = new EventMemories(prefs);
            zyngaAnalytics.sessionController = new SessionController(prefs,
                    zyngaAnalytics.eventWriter,
                    zyngaAnalytics.executor,
                    zyngaAnalytics.memories);
            zyngaAnalytics.pingController = new PingController(zyngaAnalytics.eventWriter,
                    buildData, deviceData, zyngaAnalytics.sessionController, zyngaAnalytics.memories);
            zyngaAnalytics.authenticationController =
                    new AuthenticationController(zyngaAnalytics.memories,
                            zyngaAnalytics.eventWriter,
                            deviceData,
                            zyngaAnalytics.executor,
                            zyngaAnalytics.sessionController);
            // The controller already took the writer in its constructor, so the reverse link can
            // only be set afterwards.
            zyngaAnalytics.eventWriter.setAuthenticationController(
                    zyngaAnalytics.authenticationController);
            zyngaAnalytics.eventChecker = new EventChecker(zyngaAnalytics.eventSender,
                    zyngaAnalytics.sessionController,
                    zyngaAnalytics.authenticationController,
                    zyngaAnalytics.pingController,
                    deviceData,
                    zyngaAnalytics.executor);
            return zyngaAnalytics;
        }

    }
}
