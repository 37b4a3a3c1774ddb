// Stand-in for skin-support's SkinCompatManager (not served by any registry): only the default skin exists, so loading it leaves the app's own resources as they are.
package skin.support;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import skin.support.app.SkinAppCompatViewInflater;

public class SkinCompatManager {

    private static SkinCompatManager instance;

    private final Application application;
    private final List<SkinAppCompatViewInflater> inflaters = new ArrayList<>();
    private boolean skinStatusBarColorEnable = true;

    private SkinCompatManager(Application application) {
        this.application = application;
    }

    public static synchronized SkinCompatManager withoutActivity(Application application) {
        if (instance == null) {
            instance = new SkinCompatManager(application);
        }
        return instance;
    }

    public SkinCompatManager addInflater(SkinAppCompatViewInflater inflater) {
        inflaters.add(inflater);
        return this;
    }

    public SkinCompatManager setSkinStatusBarColorEnable(boolean enable) {
        this.skinStatusBarColorEnable = enable;
        return this;
    }

    /**
     * Loads the default skin: the app's own resources, which are already in use.
     */
    public void loadSkin() {
    }
}
