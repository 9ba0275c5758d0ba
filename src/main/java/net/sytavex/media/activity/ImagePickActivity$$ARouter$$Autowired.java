/*
 * Copies the 'type' int extra into ImagePickActivity.type.
 */
package net.sytavex.media.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ImagePickActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ImagePickActivity substitute = (ImagePickActivity)target;
    // Uses the field's current value as the default, so a missing extra keeps the free-style crop
    // mode.
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
  }
}
