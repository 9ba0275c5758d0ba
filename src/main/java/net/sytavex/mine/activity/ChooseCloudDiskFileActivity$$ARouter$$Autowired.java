/*
 * Sets the folderid and clsid fields of ChooseCloudDiskFileActivity from int extras of its
 * launching Intent when ARouter's inject is called on it.
 */
package net.sytavex.mine.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ChooseCloudDiskFileActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ChooseCloudDiskFileActivity substitute = (ChooseCloudDiskFileActivity)target;
    // A missing extra keeps the field's current value, which is -1 for folderid and 0 for clsid.
    substitute.folderid = substitute.getIntent().getIntExtra("folderid", substitute.folderid);
    substitute.clsid = substitute.getIntent().getIntExtra("clsid", substitute.clsid);
  }
}
