/*
 * Injector for ShareMessageActivity: inject() casts the target and copies the "bookName" string
 * extra from its intent into magazineName. getStringExtra returns null when that extra is missing.
 */
package net.sytavex.share.kotlin;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ShareMessageActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ShareMessageActivity substitute = (ShareMessageActivity)target;
    substitute.magazineName = substitute.getIntent().getStringExtra("bookName");
  }
}
