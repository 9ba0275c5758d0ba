/*
 * Fills an ImageGalleryActivity's routed fields from its launching Intent. The 'images' extra is a
 * serialized string that the router's SerializationService parses into a List<ImageBean>, and
 * 'index' is read as an int. ImageGalleryActivity.initView triggers this through ARouter's inject
 * before it reads either field.
 */
package net.sytavex.media.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bilibili.basicbean.img.ImageBean;

import java.util.List;

public class ImageGalleryActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ImageGalleryActivity substitute = (ImageGalleryActivity)target;
    if (null != serializationService) {
      // The anonymous TypeWrapper subclass keeps the generic List<ImageBean> type at runtime, so
      // the parser knows which element type to build.
      substitute.images = serializationService.parseObject(substitute.getIntent().getStringExtra("images"), new TypeWrapper<List<ImageBean>>(){}.getType());
    } else {
      // With no serialization service, images keeps its current value, so initView may find
      // nothing to page through.
      Log.e("ARouter::", "You want automatic inject the field 'images' in class 'ImageGalleryActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
    // The field's current value is the default, so a missing 'index' extra leaves it unchanged.
    substitute.index = substitute.getIntent().getIntExtra("index", substitute.index);
  }
}
