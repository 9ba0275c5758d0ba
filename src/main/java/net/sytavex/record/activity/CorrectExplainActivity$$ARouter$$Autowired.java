/*
 * Fills CorrectExplainActivity's answerid, netImgUrl, localImgUrl and auditdata from its intent's
 * string extras, each under a key equal to the field name; it runs when the activity calls
 * ARouter.getInstance().inject(this).
 */
package net.sytavex.record.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CorrectExplainActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CorrectExplainActivity substitute = (CorrectExplainActivity)target;
    // A missing extra leaves the field null.
    substitute.answerid = substitute.getIntent().getStringExtra("answerid");
    substitute.netImgUrl = substitute.getIntent().getStringExtra("netImgUrl");
    substitute.localImgUrl = substitute.getIntent().getStringExtra("localImgUrl");
    substitute.auditdata = substitute.getIntent().getStringExtra("auditdata");
  }
}
