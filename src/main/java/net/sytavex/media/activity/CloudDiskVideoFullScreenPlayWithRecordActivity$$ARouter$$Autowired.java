/*
 * Copies route extras into a CloudDiskVideoFullScreenPlayWithRecordActivity when ARouter.inject is
 * called on it, which the base onCreate does before reading them. The target's fields are
 * package-private, so this class in the same package assigns them directly.
 */
package net.sytavex.media.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CloudDiskVideoFullScreenPlayWithRecordActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CloudDiskVideoFullScreenPlayWithRecordActivity substitute = (CloudDiskVideoFullScreenPlayWithRecordActivity)target;
    // A missing int extra keeps the field's current value, 0 unless set earlier. A missing string
    // extra yields null, so title and url can be null.
    substitute.clsid = substitute.getIntent().getIntExtra("clsid", substitute.clsid);
    substitute.resid = substitute.getIntent().getIntExtra("resid", substitute.resid);
    substitute.title = substitute.getIntent().getStringExtra("title");
    substitute.url = substitute.getIntent().getStringExtra("url");
  }
}
