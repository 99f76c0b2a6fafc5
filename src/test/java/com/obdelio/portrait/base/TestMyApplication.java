/*
 * Runs the normal application start between two test-only steps, one before it and one after it.
 */
package com.obdelio.portrait.base;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.soloader.SoLoader;

/**
 * The host's part under Robolectric, which picks this class for MyApplication: SoLoader has no
 * native libraries here, so Fresco runs in test mode and decodes pictures without native code.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        // Set before super.onCreate, so any native-library load during the parent's start already
        // sees test mode.
        SoLoader.setInTestMode();
        super.onCreate();
        // shutDown comes first, so the second initialize replaces whatever set-up super.onCreate
        // made with one that has native code disabled.
        Fresco.shutDown();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .experiment().setNativeCodeDisabled(true).build());
    }
}
