// Stand-in for the maker's screen library: builds scene2d groups from the layout XML files in assets/layout/.
package net.renroria.libgdx.stagebuilder.core.builder;

/*
 * Layout format. The root element is a Group; each element is one actor:
 *   Group                                   a Group holding its child elements
 *   Image      atlas, frame                 an Image of the atlas region (its size unless width/height say)
 *   Label      font, text | key, fontColor, align (left|center|right), fontScale
 *   Button     atlas, frameUp, frameDown, frameChecked, frameDisabled
 *   TextButton as Button, and font, text | key, fontColor
 *   TextField  font, text, messageText, fontColor, atlas, cursor, background
 *   TextArea   as TextField, on several lines
 *   SelectBox  font, fontColor, atlas, background, listBackground, selection, keys (comma-separated
 *              localization keys of its items)
 *   Slider     atlas, background, knob, min, max, step, value
 *   a.full.ClassName  an actor of that class (no-argument constructor); if it is an ICustomWidget its
 *              build gets all the element's attributes, after its child elements were added (if a Group).
 * Every element may have name, x, y (layout units, times the position multiplier), width, height
 * (times the size multiplier), visible="false" and touchable="disabled|childrenOnly". A custom
 * widget gets name, x and y scaled, and width and height unscaled, which it scales in its build.
 * "key" is looked up through the LocalizationService; fonts (.fnt) and atlases are named from the
 * assets root; colors are hex RRGGBB[AA].
 */

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;

import java.util.HashMap;
import java.util.Map;

import net.renroria.libgdx.stagebuilder.core.ICustomWidget;
import net.renroria.libgdx.stagebuilder.core.assets.AssetsInterface;
import net.renroria.libgdx.stagebuilder.core.assets.ResolutionHelper;
import net.renroria.libgdx.stagebuilder.core.services.LocalizationService;

public class StageBuilder {
    private final AssetsInterface assets;
    private final ResolutionHelper resolutionHelper;
    private final LocalizationService localizationService;

    public StageBuilder(AssetsInterface assets, ResolutionHelper resolutionHelper, LocalizationService localizationService) {
        this.assets = assets;
        this.resolutionHelper = resolutionHelper;
        this.localizationService = localizationService;
    }

    public AssetsInterface getAssets() {
        return assets;
    }

    public ResolutionHelper getResolutionHelper() {
        return resolutionHelper;
    }

    public Group buildGroup(String fileName) {
        String path = fileName.startsWith("/") ? fileName.substring(1) : fileName;
        XmlReader.Element root = new XmlReader().parse(Gdx.files.internal("layout/" + path));
        return (Group) build(root);
    }

    /**
     * Only the first pointer reaches the stage's actors.
     */
    public static void disableMultiTouch(Stage stage) {
        stage.addCaptureListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) {
                    event.cancel();
                }
                return false;
            }
        });
    }

    private Actor build(XmlReader.Element element) {
        String type = element.getName();
        if (type.contains(".")) {
            return buildCustom(element);
        }
        Actor actor;
        if (type.equals("Group")) {
            Group group = new Group();
            addChildren(group, element);
            actor = group;
        } else if (type.equals("Image")) {
            actor = new Image(region(element, "frame"));
        } else if (type.equals("Label")) {
            Label label = new Label(text(element), new Label.LabelStyle(font(element), color(element, "fontColor")));
            label.setAlignment(align(element.get("align", "left")));
            label.setFontScale(element.getFloat("fontScale", 1f));
            actor = label;
        } else if (type.equals("Button")) {
            Button.ButtonStyle style = new Button.ButtonStyle();
            setButtonFrames(style, element);
            actor = new Button(style);
        } else if (type.equals("TextButton")) {
            TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
            setButtonFrames(style, element);
            style.font = font(element);
            style.fontColor = color(element, "fontColor");
            actor = new TextButton(text(element), style);
        } else if (type.equals("TextField") || type.equals("TextArea")) {
            TextField.TextFieldStyle style = new TextField.TextFieldStyle();
            style.font = font(element);
            style.fontColor = color(element, "fontColor");
            style.cursor = region(element, "cursor");
            style.background = region(element, "background");
            TextField textField = type.equals("TextArea") ? new TextArea(element.get("text", ""), style)
                    : new TextField(element.get("text", ""), style);
            textField.setMessageText(element.get("messageText", null));
            actor = textField;
        } else if (type.equals("SelectBox")) {
            Color fontColor = color(element, "fontColor");
            ScrollPane.ScrollPaneStyle scrollStyle = new ScrollPane.ScrollPaneStyle();
            scrollStyle.background = region(element, "listBackground");
            List.ListStyle listStyle = new List.ListStyle(font(element), fontColor, fontColor, region(element, "selection"));
            SelectBox<String> selectBox = new SelectBox<String>(new SelectBox.SelectBoxStyle(font(element), fontColor,
                    region(element, "background"), scrollStyle, listStyle));
            Array<String> items = new Array<String>();
            for (String key : element.get("keys").split(",")) {
                items.add(localizationService.getString(key));
            }
            selectBox.setItems(items);
            actor = selectBox;
        } else if (type.equals("Slider")) {
            Slider.SliderStyle style = new Slider.SliderStyle(region(element, "background"), region(element, "knob"));
            Slider slider = new Slider(element.getFloat("min", 0), element.getFloat("max", 1), element.getFloat("step", 1), false, style);
            slider.setValue(element.getFloat("value", 0));
            actor = slider;
        } else {
            throw new IllegalArgumentException("Unknown layout element " + type);
        }
        actor.setName(element.get("name", null));
        actor.setPosition(element.getFloat("x", 0) * resolutionHelper.getPositionMultiplier(),
                element.getFloat("y", 0) * resolutionHelper.getPositionMultiplier());
        actor.setSize(element.getFloat("width", actor.getWidth()) * resolutionHelper.getSizeMultiplier(),
                element.getFloat("height", actor.getHeight()) * resolutionHelper.getSizeMultiplier());
        setCommonProperties(actor, element);
        return actor;
    }

    private Actor buildCustom(XmlReader.Element element) {
        Actor actor;
        try {
            actor = (Actor) Class.forName(element.getName()).getConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("Unable to create " + element.getName(), e);
        }
        actor.setName(element.get("name", null));
        actor.setBounds(element.getFloat("x", 0) * resolutionHelper.getPositionMultiplier(),
                element.getFloat("y", 0) * resolutionHelper.getPositionMultiplier(),
                element.getFloat("width", 0), element.getFloat("height", 0));
        setCommonProperties(actor, element);
        if (actor instanceof Group) {
            addChildren((Group) actor, element);
        }
        if (actor instanceof ICustomWidget) {
            Map<String, String> attributeMap = new HashMap<String, String>();
            if (element.getAttributes() != null) {
                for (ObjectMap.Entry<String, String> entry : element.getAttributes()) {
                    attributeMap.put(entry.key, entry.value);
                }
            }
            ((ICustomWidget) actor).build(attributeMap, assets, resolutionHelper, localizationService);
        }
        return actor;
    }

    private void addChildren(Group group, XmlReader.Element element) {
        for (int i = 0; i < element.getChildCount(); i++) {
            group.addActor(build(element.getChild(i)));
        }
    }

    private void setCommonProperties(Actor actor, XmlReader.Element element) {
        actor.setVisible(element.getBoolean("visible", true));
        String touchable = element.get("touchable", "enabled");
        actor.setTouchable(touchable.equals("disabled") ? Touchable.disabled
                : touchable.equals("childrenOnly") ? Touchable.childrenOnly : Touchable.enabled);
    }

    private void setButtonFrames(Button.ButtonStyle style, XmlReader.Element element) {
        style.up = region(element, "frameUp");
        style.down = region(element, "frameDown");
        style.checked = region(element, "frameChecked");
        style.disabled = region(element, "frameDisabled");
    }

    private Drawable region(XmlReader.Element element, String attribute) {
        String frame = element.get(attribute, null);
        if (frame == null) {
            return null;
        }
        TextureAtlas.AtlasRegion region = assets.getTextureAtlas(element.get("atlas")).findRegion(frame);
        if (region == null) {
            throw new IllegalArgumentException("No region " + frame + " in " + element.get("atlas"));
        }
        return new TextureRegionDrawable(region);
    }

    private BitmapFont font(XmlReader.Element element) {
        return assets.getFont(element.get("font"));
    }

    private String text(XmlReader.Element element) {
        String key = element.get("key", null);
        return key != null ? localizationService.getString(key) : element.get("text", "");
    }

    private Color color(XmlReader.Element element, String attribute) {
        return Color.valueOf(element.get(attribute, "ffffffff"));
    }

    private int align(String align) {
        return align.equals("center") ? Align.center : align.equals("right") ? Align.right : Align.left;
    }
}
