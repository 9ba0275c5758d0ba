/*
 * Copies the launching Intent's string extras into the fields of the same name on a
 * CorrectOnPictureActivity, and decodes the fileidlist extra into a List<Integer> through the
 * SerializationService that ARouter supplies.
 */
package net.sytavex.record.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.List;

public class CorrectOnPictureActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CorrectOnPictureActivity substitute = (CorrectOnPictureActivity)target;
    substitute.answerid = substitute.getIntent().getStringExtra("answerid");
    substitute.netImgUrl = substitute.getIntent().getStringExtra("netImgUrl");
    substitute.localImgUrl = substitute.getIntent().getStringExtra("localImgUrl");
    substitute.auditdata = substitute.getIntent().getStringExtra("auditdata");
    // If no SerializationService is available, only fileidlist is skipped and left unset, and an
    // error is logged. The four string fields are still filled.
    if (null != serializationService) {
      substitute.fileidlist = serializationService.parseObject(substitute.getIntent().getStringExtra("fileidlist"), new TypeWrapper<List<Integer>>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'fileidlist' in class 'CorrectOnPictureActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
  }
}
