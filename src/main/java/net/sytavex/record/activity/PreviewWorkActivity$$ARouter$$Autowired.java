/*
 * Copies the "auditdata" string extra from the launching intent into the PreviewWorkActivity
 * passed to inject, after looking up a SerializationService through ARouter.
 */
package net.sytavex.record.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PreviewWorkActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PreviewWorkActivity substitute = (PreviewWorkActivity)target;
    // getStringExtra gets no default here, so a missing extra sets the field to null.
    substitute.auditdata = substitute.getIntent().getStringExtra("auditdata");
  }
}
