/*
 * Fetches a left and a right partner campaign from the configured URL and parses each side into a
 * PartnerModel. For each active side it requests a normal and a hover image from ImageRepository,
 * which calls back into this class. Each decoded image becomes a texture drawable stored under the
 * partner name plus "right", "rightH", "left" or "leftH". A PartnerUpdatedEvent is posted on the
 * bus after parsing, and again whenever both images of a side are present. Parsing and texture
 * work run on the render thread through Gdx.app.postRunnable, and the model getters return null
 * until a response has been parsed.
 */
package net.renroria.mobile.canakokey.core.partner;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.squareup.otto.Bus;

import java.util.HashMap;
import java.util.Map;

import net.renroria.mobile.android.image.ImageEvent;
import net.renroria.mobile.android.image.ImageRepository;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.crashlytics.CrashlyticsInterface;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpGetRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.canakokey.core.configuration.Configuration;
import net.renroria.mobile.canakokey.core.model.event.PartnerUpdatedEvent;

import org.json.JSONObject;

public class PartnerManager implements ImageRepository.ImageEventListener {

    private ImageRepository imageRepository;
    private SessionLogger sessionLogger;
    private Logger logger;
    private HttpRequestInterface http;
    private Bus bus;
    private Configuration configuration;
    private PartnerModel leftModel;
    private PartnerModel rightModel;

    private CrashlyticsInterface crashlyticsInterface;

    /**
     * Entries survive resetModels and new requests, and one is replaced only when an image arrives
     * again under the same key.
     */
    private Map<String, TextureRegionDrawable> listOfPartnerImages;

    public PartnerManager(Bus bus, Configuration configuration, HttpRequestInterface http,
                          ImageRepository imageRepository, SessionLogger sessionLogger, Logger logger,
                          CrashlyticsInterface crashlyticsInterface) {
        this.imageRepository = imageRepository;
        this.sessionLogger = sessionLogger;
        this.logger = logger;
        this.http = http;
        this.configuration = configuration;
        this.bus = bus;
        this.crashlyticsInterface = crashlyticsInterface;
        listOfPartnerImages = new HashMap<String, TextureRegionDrawable>();
    }

    /**
     * resType is sent as the device_type query parameter, and the models are cleared first, so the
     * getters return null while the request is pending.
     */
    public void requestPartnerCampaign(String resType) {
        resetModels();

        HttpGetRequest request = (HttpGetRequest) new HttpGetRequest.HttpGetRequestBuilder(configuration.getPartnerCheckUrl())
                .addParameter("device_type", resType)
                .enableSessionLogging()
                .enableLogging()
                .build();

        HttpRequestInterface.HttpRequestListener listener = new HttpRequestInterface.HttpRequestListener() {
            @Override
            public void onHttpResponse(final HttpRequest request, final int status, final String result) {
                // Parsing is moved to the render thread, the same thread on which the image
                // callbacks update the map and read the models.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json = new JSONObject(result);
                            // getJSONObject throws when a key is missing. If "left" is absent,
                            // rightModel is already set, while leftModel stays null from the reset
                            // and no event is posted.
                            rightModel = new PartnerModel(json.getJSONObject("right"));
                            leftModel = new PartnerModel(json.getJSONObject("left"));

                            if (rightModel.isActive()) {
                                // Image keys are the name plus the side, for example name "foo"
                                // gives "fooright" and "foorightH", which getDrawable and the
                                // completion check must use as well.
                                imageRepository.requestImage(rightModel.getImageUrl(), rightModel.getName() + "right", PartnerManager.this);
                                imageRepository.requestImage(rightModel.getImageHoverUrl(), rightModel.getName() + "rightH", PartnerManager.this);
                            }

                            if (leftModel.isActive()) {
                                imageRepository.requestImage(leftModel.getImageUrl(), leftModel.getName() + "left", PartnerManager.this);
                                imageRepository.requestImage(leftModel.getImageHoverUrl(), leftModel.getName() + "leftH", PartnerManager.this);
                            }

                            // This event is posted before any image has arrived, so listeners
                            // should expect getDrawable to return null at this point.
                            bus.post(new PartnerUpdatedEvent());

                        } catch (Exception e) {
                            logger.e("Exception occured while parsing partner campaign service", e);
                            sessionLogger.append("Exception occured while parsing partner campaign service. Cause : " + e);
                        }
                    }
                });
            }

            @Override
            public void onHttpFailure(HttpRequest request, Throwable throwable) {
                // This callback is not moved to the render thread, and the models stay null from
                // the reset done before the request.
                logger.e("Failed to check partner campaign! Reason : ", throwable);
                sessionLogger.append("Failed to check partner campaign! Reason : " + throwable);

            }

        };
        http.get(request, listener);
    }

    public void resetModels(){
        rightModel = null;
        leftModel = null;
    }

    /**
     * Returns null until the image for this key has been decoded, and it can still return an image
     * left from an earlier campaign under the same key.
     */
    public TextureRegionDrawable getDrawable(String targetName) {
        return listOfPartnerImages.get(targetName);
    }

    public PartnerModel getLeftModel() {
        return leftModel;
    }

    public PartnerModel getRightModel() {
        return rightModel;
    }

    /**
     * Runs after each decoded image and posts once for each side whose two images are both
     * present. When both sides are complete, one call posts two events, and a side that is already
     * complete posts again when an image for the other side arrives.
     */
    private void checkFinalizeImagesOfPartner() {
        if (rightModel != null && rightModel.isActive()){
            TextureRegionDrawable drwR = listOfPartnerImages.get(rightModel.getName() + "right");
            TextureRegionDrawable drwRH = listOfPartnerImages.get(rightModel.getName() + "rightH");
            if (drwR != null && drwRH != null) {
                bus.post(new PartnerUpdatedEvent());
            }
        }
        if (leftModel != null && leftModel.isActive()){
            TextureRegionDrawable drwL = listOfPartnerImages.get(leftModel.getName() + "left");
            TextureRegionDrawable drwLH = listOfPartnerImages.get(leftModel.getName() + "leftH");
            if (drwL != null && drwLH != null) {
                bus.post(new PartnerUpdatedEvent());
            }
        }

    }

    @Override
    public void onImageEventSuccess(final ImageEvent event) {
        logger.d("Image came from network." + event.getData().toString());

        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                byte[] data = event.getData();
                // Decodes the encoded image bytes into pixels, and the Texture built from them
                // uploads those pixels to the GPU, which is why this work runs on the render
                // thread.
                Pixmap texturePixmap = new Pixmap(data, 0, data.length);

                TextureRegionDrawable drw = new TextureRegionDrawable(new TextureRegion(new Texture(texturePixmap)));
                // put returns the drawable held earlier under the same target, for example when
                // the same campaign is requested again.
                final TextureRegionDrawable previous = listOfPartnerImages.put(event.getTarget(), drw);

                checkFinalizeImagesOfPartner();
                if (previous != null) {
                    // Released a frame later, once the repaint that the check posts has replaced it.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            previous.getRegion().getTexture().dispose();
                        }
                    });
                }
                // The Pixmap is only needed until the Texture has been created from it, while the
                // texture itself stays referenced from the map.
                texturePixmap.dispose();
            }
        });

    }

    @Override
    public void onImageEventFail(final String message) {
        // A failed image is only logged and reported, so no event follows and that key keeps
        // whatever drawable it held before.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                logger.d("Image can not came from network. Cause : " + message);
                crashlyticsInterface.logException(new Exception(message));
            }
        });
    }
}
