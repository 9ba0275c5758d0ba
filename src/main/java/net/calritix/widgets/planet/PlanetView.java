/*
 * Full-screen widget that shows a 3D globe. The constructor registers the bundled model assets as
 * URIs, and initialize builds the engine's surface view and scene, wires the touch, collision and
 * camera controllers, and then attaches the Controller overlay. The earth model is parsed on a
 * worker thread and handed back through a handler that initializes the scene. Texture picks from
 * the overlay arrive through onTextureChange, and touch input is attached once the surface reports
 * its size.
 */
package net.calritix.widgets.planet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.EventObject;
import java.util.List;

import net.calritix.widgets.Widget;
import net.calritix.widgets.WidgetParams;

import org.andresoviedo.android_3d_model_engine.camera.CameraController;
import org.andresoviedo.android_3d_model_engine.collision.CollisionController;
import org.andresoviedo.android_3d_model_engine.controller.TouchController;
import org.andresoviedo.android_3d_model_engine.model.Object3DData;
import org.andresoviedo.android_3d_model_engine.services.LoadListener;
import org.andresoviedo.android_3d_model_engine.services.SceneLoader;
import org.andresoviedo.android_3d_model_engine.services.wavefront.WavefrontLoader;
import org.andresoviedo.android_3d_model_engine.view.ModelRenderer;
import org.andresoviedo.android_3d_model_engine.view.ModelSurfaceView;
import org.andresoviedo.util.android.AndroidURLStreamHandlerFactory;
import org.andresoviedo.util.android.ContentUtils;
import org.andresoviedo.util.event.EventListener;

public class PlanetView extends Widget implements Controller.OperationListener, EventListener {
    private static final String modelsPath = "android://com.junheng.wkb/assets/models/";
    static {
        // Runs once when the class loads. URL.setURLStreamHandlerFactory may be called only once
        // per JVM, and any second call anywhere in the process throws an Error.
        URL.setURLStreamHandlerFactory(new AndroidURLStreamHandlerFactory());
    }

    private Controller controller;
    private float[] backgroundColor = new float[]{0, 0.1f, 0.2f, 0};
    private Context context;
    private ModelSurfaceView gLView;
    private SceneLoader scene;
    private TouchController touchController;
    private CollisionController collisionController;
    private CameraController cameraController;
    private List<Object3DData> object3DDataList;
    /**
     * The handler is bound to the looper of the thread that constructs the view, so scene.init
     * runs there after the worker thread sends its message.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            scene.init(object3DDataList);
            return false;
        }
    });

    public PlanetView(Context context) {
        this(context, null);
    }

    public PlanetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // just to make sure this is called from the main
        // activity
        ContentUtils.setThreadActivity(context);
        setBackgroundColor(Color.TRANSPARENT);
        initRes();
    }

    /**
     * Registers the URIs of the bundled model assets
     */
    private void initRes() {
        try {
            // Every file in the models asset folder is registered twice, under "/models/" plus its
            // name and under the bare name, both pointing at the same asset URI.
            String[] models = context.getAssets().list("models");
            for (String model : models) {
                ContentUtils.addUri("/models/" + model, Uri.parse("android://" + context.getPackageName() + "/assets/models/" + model));
                ContentUtils.addUri(model, Uri.parse("android://" + context.getPackageName() + "/assets/models/" + model));
            }
        } catch (IOException e) {
            // If the folder cannot be listed, the error is only printed and no URIs are
            // registered.
            e.printStackTrace();
        }

    }

    @Override
    public void initialize(WidgetParams params) {
        // Set before setLayout so that the layout is computed as full screen.
        params.fullscreen = true;
        setLayout(params);
        // The model viewer comes first so the controller's overlays, added later as children, draw
        // above the GL surface. The controller also takes this view as its listener.
        initModelViewer();
        initController();
    }

    private void initController() {
        controller = new Controller();
        controller.initialize(this);
    }

    private void initModelViewer() {
        // Create our 3D scenario
        scene = new SceneLoader();

        // We need to know when the surface has been created to initialize the
        // scene
        try {
            // Each setup step has its own try block, so an exception is printed and the following
            // steps still run, with any field the failed step sets left null.
            gLView = new ModelSurfaceView(getContext(), backgroundColor, scene);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(gLView, layoutParams);
            gLView.addListener(this);
            scene.setView(gLView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Create touch controller
        try {
            touchController = new TouchController();
            touchController.addListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Create collision controller
        try {
            collisionController = new CollisionController(gLView, scene);
            collisionController.addListener(scene);
            // Touch events fan out to the collision controller, the scene and, further below, the
            // camera controller.
            touchController.addListener(collisionController);
            touchController.addListener(scene);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Create controller to handle camera mouse events
        try {
            cameraController = new CameraController(scene.getCamera());
            gLView.getModelRenderer().addListener(cameraController);
            touchController.addListener(cameraController);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The activity registration is repeated for this worker thread before earth.obj is
                // loaded from modelsPath.
                ContentUtils.setThreadActivity(context);
                LoadListener listener = new ModelLoadListener();
                WavefrontLoader task = new WavefrontLoader(6, listener);
                URI uri = URI.create(modelsPath + "earth.obj");
                // The list is written to a field here and read by the handler on the other thread.
                // The empty message only signals that loading has returned.
                object3DDataList = task.load(uri);
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    @Override
    public void endSignal() {

    }

    @Override
    public void cleverLayout(WidgetParams params) {

    }

    @Override
    public void translate(Matrix matrix) {

    }

    @Override
    public void onTextureChange(String textureFile) {
        try {
            // The picked file name is appended to modelsPath, the same folder the earth model is
            // loaded from.
            scene.loadTexture(null, Uri.parse(modelsPath + textureFile));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onEvent(EventObject event) {
        if ((event instanceof ModelRenderer.ViewEvent)) {
            final ModelRenderer.ViewEvent evt = (ModelRenderer.ViewEvent) event;
            // Only a surface size change is acted on: the touch controller gets the new size and
            // is attached to the surface view. Every event returns true.
            if (evt.getCode() == ModelRenderer.ViewEvent.Code.SURFACE_CHANGED) {
                touchController.setSize(evt.getWidth(), evt.getHeight());
                gLView.setTouchController(touchController);
            }
        }
        return true;
    }
}
