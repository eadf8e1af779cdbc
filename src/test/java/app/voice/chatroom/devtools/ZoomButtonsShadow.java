package app.voice.chatroom.devtools;

import android.view.View;
import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's side of ZoomButtonsController: Robolectric's own shadow builds none of its controls,
 * so its real methods (setZoomSpeed, setVisible, ...) fail on them. This one runs the platform's
 * constructor, which builds the zoom controls as Android does; every other method is the
 * platform's own. Given to every test and the start command in robolectric.properties.
 */
@Implements(ZoomButtonsController.class)
public class ZoomButtonsShadow {

    @RealObject
    private ZoomButtonsController real;

    @Implementation
    protected void __constructor__(View ownerView) {
        Shadow.invokeConstructor(ZoomButtonsController.class, real, ClassParameter.from(View.class, ownerView));
    }
}
