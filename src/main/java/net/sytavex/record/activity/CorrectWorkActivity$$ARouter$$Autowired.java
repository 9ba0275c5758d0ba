/*
 * Copies the Intent extras of a CorrectWorkActivity into its package-visible fields when ARouter
 * injects it, keyed by the field names. Strings are read directly. The three ArrayLists come from
 * serializable extras. fileidlist is decoded from a JSON string by ARouter's SerializationService.
 */
package net.sytavex.record.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bilibili.basicbean.parcel.AnswerParcel;

import java.util.ArrayList;
import java.util.List;

public class CorrectWorkActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // The service is looked up again on every inject call and may be null when none is registered.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CorrectWorkActivity substitute = (CorrectWorkActivity)target;
    substitute.answerid = substitute.getIntent().getStringExtra("answerid");
    substitute.number = substitute.getIntent().getStringExtra("number");
    substitute.htid = substitute.getIntent().getStringExtra("htid");
    substitute.id = substitute.getIntent().getStringExtra("id");
    substitute.netImgUrl = substitute.getIntent().getStringExtra("netImgUrl");
    substitute.localImgUrl = substitute.getIntent().getStringExtra("localImgUrl");
    substitute.auditdata = substitute.getIntent().getStringExtra("auditdata");
    // Without a SerializationService, fileidlist keeps whatever value it had and only an error is
    // logged. The other fields are still filled.
    if (null != serializationService) {
      substitute.fileidlist = (List<Integer>) serializationService.parseObject(substitute.getIntent().getStringExtra("fileidlist"), new TypeWrapper<List<Integer>>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'fileidlist' in class 'CorrectWorkActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
    // These unchecked casts succeed only if the caller put lists of the matching element types; a
    // different type fails when the activity reads an element.
    substitute.subAnswerBeanList = (ArrayList<AnswerParcel>)substitute.getIntent().getSerializableExtra("subAnswerBeanList");
    substitute.list = (ArrayList<Integer>)substitute.getIntent().getSerializableExtra("list");
    substitute.selectList = (ArrayList<String>)substitute.getIntent().getSerializableExtra("selectList");
    substitute.score = substitute.getIntent().getStringExtra("score");
  }
}
