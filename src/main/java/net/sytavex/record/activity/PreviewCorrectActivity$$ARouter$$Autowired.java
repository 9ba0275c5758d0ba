/*
 * Copies the "answerid" int extra from the launching intent into the PreviewCorrectActivity passed
 * to inject, after looking up a SerializationService through ARouter.
 */
package net.sytavex.record.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PreviewCorrectActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PreviewCorrectActivity substitute = (PreviewCorrectActivity)target;
    // The field's own value is the default, so a missing extra leaves it unchanged, which is 0 on
    // a new activity.
    substitute.answerid = substitute.getIntent().getIntExtra("answerid", substitute.answerid);
  }
}
