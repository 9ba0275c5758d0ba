/*
 * Shows one article from a bundled SQLite database as a widget. TypeSetter lays out the text for
 * the page width and Painter draws it in onDraw, beneath overlay buttons for contents, original or
 * translated text, audio and next article. initialize stores params and posts the view setup, then
 * loads the given article or shows the menu. The menu, the next button and initialize all load
 * articles through onSelected. The page rectangle virtualRectF lives in params, is moved by
 * translate, and sets both the Painter offset and the TypeSetter width.
 */
package net.calritix.widgets.anthology;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;

import net.calritix.widgets.DbUtil;
import net.calritix.widgets.Widget;
import net.calritix.widgets.WidgetParams;
import net.calritix.widgets.anthology.menu.MenuView;
import net.calritix.widgets.anthology.model.Article;
import net.calritix.widgets.anthology.typesetting.Painter;
import net.calritix.widgets.anthology.typesetting.TypeSetter;
import net.ixrono.utils.HttpUtil;
import net.ixrono.utils.Md5Utils;

public class AnthologyView extends Widget implements MenuView.SelectedListener, Player.PlayerListener {

	/**
	 * Asset database name; DbUtil copies the file to external storage the first time it is opened.
	 */
	public static final String DBNAME = "anthology3.db";

	private static final String baseUrl = "http://static.widgets.example/web/sitestatic/wkb/wkb_audios/article/%s.mp3?";

	/**
	 * Button backgrounds: colorOn marks the selected text mode, colorOff the idle state.
	 */
	private int colorOff = Color.parseColor("#ccffffff");
	private int colorOn = Color.parseColor("#aa999999");

	private TextView original;
	private TextView translation;
	private Player player;
	private MenuView menuView;

	private DbUtil dbUtil;

	private Painter painter;
	private Article article ;
	private TypeSetter typeSetter;
	/**
	 * Page rectangle in parent coordinates, shared by reference with params.virtualRectF so that
	 * moves carry over into params.
	 */
	private RectF virtualRectF;
	private float pageWidth;
	/**
	 * Width last passed to TypeSetter.measure, used to skip remeasuring on small changes; it
	 * starts at 0.
	 */
	private float lastPageWidth;
	
	public AnthologyView(Context context) {
		this(context, null);
	}

	public AnthologyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.TRANSPARENT);
		setWillNotDraw(false);
		
		virtualRectF = new RectF();
		dbUtil = new DbUtil(context);
		painter = new Painter();
	}

	@Override
	public void initialize(WidgetParams p) {

		this.params = p;
		// Child views are built in a posted runnable, so initView and the first load run after
		// this method returns and after virtualRectF below has been set.
		post(new Runnable() {
			
			@Override
			public void run() {
				initView();
				if (params.articleId != null) {
					onSelected(params.articleId);
				} else {
					showMenu();
				}
			}
		});
		
		// On first use, the widget bounds are copied into the shared rectangle and stored in
		// params; a params object that already holds a rectangle brings it back with its earlier
		// moves.
		if (this.params.virtualRectF == null) {
			
			virtualRectF.left = this.params.left;
			virtualRectF.top = this.params.top;
			virtualRectF.right = this.params.right;
			virtualRectF.bottom = this.params.bottom;
			this.params.virtualRectF = virtualRectF;
		} else {
			
			virtualRectF = this.params.virtualRectF;
		}
		
		// Painter draws relative to the rectangle's top-left corner.
		painter.translate(virtualRectF.left, virtualRectF.top);
	}
	
    @Override
    public void translate(Matrix m) {
    	
    	// mapRect replaces the rectangle in place with the bounds of its mapped corners, so
    	// params.virtualRectF changes as well; the base corner-mapping implementation is not used
    	// here.
    	m.mapRect(virtualRectF);
    	painter.translate(virtualRectF.left, virtualRectF.top);
    	
        cleverLayout(null);
    }

	@Override
	public void cleverLayout(WidgetParams p) {
		
		post(new Runnable() {

			@Override
			public void run() {

				// Remeasure before invalidating so that onDraw sees text laid out for the new
				// width.
				requestChildrenLayout();
				invalidate();
			}
		});
	}

	@Override
	public void endSignal() {
		
		// player is created in initView, so this relies on the posted setup having run.
		player.pause();
	}
	
	private void requestChildrenLayout() {

		if (typeSetter == null) {
			return;
		}
		
		pageWidth = virtualRectF.width();
		
		// Remeasures only when the width changes by more than 2 pixels: 600 to 601.5 keeps the old
		// layout, while 600 to 603 remeasures. Since lastPageWidth starts at 0, the first call
		// with any width over 2 measures.
		if (Math.abs(lastPageWidth - pageWidth) > 2) {
			typeSetter.measure(lastPageWidth = pageWidth);
		}
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Nothing is drawn until onSelected has created a TypeSetter.
		if (typeSetter == null) {
			return;
		}
		painter.draw(canvas, typeSetter.getGranadas());
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		OnClickListener ocl = new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Every button, the menu button included, does nothing until an article has been
				// loaded.
				if (typeSetter == null) {
					return;
				}

				// Each button's tag names its action, so one listener serves all of them.
				String type = (String) v.getTag();
				switch (type) {
				case "menu":
					showMenu();
					break;
				case "original":
					// The chosen mode is kept in params.articleState for later loads, and the text
					// is remeasured at the current pageWidth before redrawing.
					params.articleState = Widget.ANTHOLOGY_ORIGINAL;
					original.setBackgroundColor(colorOn);
					translation.setBackgroundColor(colorOff);
					typeSetter.showTranslation(false);
					typeSetter.measure(pageWidth);
					invalidate();
					break;
				case "translation":
					params.articleState = Widget.ANTHOLOGY_TRANSLATION;
					original.setBackgroundColor(colorOff);
					translation.setBackgroundColor(colorOn);
					typeSetter.showTranslation(true);
					typeSetter.measure(pageWidth);
					invalidate();
					break;
				case "next":
					// The next article is the id plus one; for example, "41" becomes "42".
					int id = Integer.valueOf(params.articleId);
					params.articleId = String.valueOf(id + 1);
					onSelected(params.articleId);
					break;
				}
			}
		};

		// 菜单按鈕
		{
			TextView tv = new TextView(getContext());
			tv.setText("目\n录");
			tv.setTag("menu");
			tv.setEms(1);
			tv.setTextSize(12);
			tv.setGravity(Gravity.CENTER);
			tv.setOnClickListener(ocl);
			tv.setBackgroundColor(colorOff);
			FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(50, 90);
			p.gravity = Gravity.LEFT | Gravity.BOTTOM;
			p.leftMargin = 40;
			p.bottomMargin = 60;
			addView(tv, p);
		}

		// 播放按钮
		{
			player = new Player(getContext());
			player.setPlayerListener(this);
			FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(80, 80);
			p.gravity = Gravity.LEFT | Gravity.BOTTOM;
			p.leftMargin = 30;
			p.bottomMargin = 160;
			addView(player, p);
		}

		// 译文按钮
		{
			translation = new TextView(getContext());
			translation.setText("译文");
			translation.setTag("translation");
			translation.setTextSize(12);
			translation.setGravity(Gravity.CENTER);
			translation.setOnClickListener(ocl);
			// The initial highlight follows params.articleState.
			if (Widget.ANTHOLOGY_ORIGINAL.equals(params.articleState)) {
				translation.setBackgroundColor(colorOff);
			} else {
				translation.setBackgroundColor(colorOn);
			}
			FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(90, 50);
			p.gravity = Gravity.RIGHT | Gravity.TOP;
			p.topMargin = 40;
			p.rightMargin = 40;
			addView(translation, p);
		}

		// 原文按钮
		{
			original = new TextView(getContext());
			original.setText("原文");
			original.setTag("original");
			original.setTextSize(12);
			original.setGravity(Gravity.CENTER);
			original.setOnClickListener(ocl);
			if (Widget.ANTHOLOGY_ORIGINAL.equals(params.articleState)) {
				original.setBackgroundColor(colorOn);
			} else {
				original.setBackgroundColor(colorOff);
			}
			FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(90, 50);
			p.gravity = Gravity.RIGHT | Gravity.TOP;
			p.topMargin = 40;
			p.rightMargin = 130;
			addView(original, p);
		}

		// 下一篇按钮
		{
			TextView tv = new TextView(getContext());
			tv.setText("下一篇");
			tv.setTag("next");
			tv.setTextSize(12);
			tv.setGravity(Gravity.CENTER);
			tv.setOnClickListener(ocl);
			tv.setBackgroundColor(colorOff);
			FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(80, 40);
			p.gravity = Gravity.RIGHT | Gravity.TOP;
			p.topMargin = 40;
			p.rightMargin = 200;
			tv.setVisibility(View.INVISIBLE);
			addView(tv, p);
		}

		// 目录项
		{
			// The full-size menu is added last, so it sits above the other children when visible.
			menuView = new MenuView(getContext());
			FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			menuView.setVisibility(View.INVISIBLE);
			menuView.setSelectedListener(this);
			addView(menuView, p);
		}
	}

	/**
	 * 显示目录项
	 */
	private void showMenu() {
		menuView.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏目录项
	 */
	private void hideMenu() {
		menuView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void play(String src) {
		// Forwards Player's request to the host only when a host listener is set.
		if (onStateChangeListener != null) {
			onStateChangeListener.play(src);
		}
	}

	@Override
	public void pause() {
		if (onStateChangeListener != null) {
			onStateChangeListener.pause();
		}
	}

	@Override
	public void onSelected(String id) {
		try {
			// A null selection closes the whole widget only when no article has been loaded yet;
			// otherwise the current article stays.
			if (id == null) {
				if (params.articleId == null) {
					onStateChangeListener.close(Widget.ANTHOLOGY);
				}
				return;
			}

			params.articleId = id;
			// Order matters: queryAuthor reads article.authorid, which queryArticle fills, and
			// TypeSetter is built from the completed article.
			article = queryArticle(id);
			article = queryAuthor(article);
			typeSetter = new TypeSetter(article);
			// Translation is shown only when articleState equals the translation constant.
			typeSetter.showTranslation(Widget.ANTHOLOGY_TRANSLATION.equals(params.articleState));
			typeSetter.measure(virtualRectF.width());
			cleverLayout(null);

			hideMenu();
			// article.typesetting is parsed as an integer and passed on as the typesetting type.
			onStateChangeListener.setBackgroundResoure(Integer.valueOf(article.typesetting));
			
			original.performLongClick();

			// The player stays hidden until its audio is known to exist: getPalySource shows it at
			// once for a cached file, or onCompleteListener shows it after a download. pause also
			// tells the host to stop the current playback.
			player.setVisibility(View.GONE);
			player.pause();
			String src = getPalySource(id);
			player.show(src);
		} catch (Exception e) {
			// Any failure while loading is only logged, and the view keeps whatever state it had
			// reached.
			e.printStackTrace();
		}
	}

	private String getPalySource(String id) {
		// Fixed prefix for the MD5 cache name, so article audio files stay apart from other
		// sources that use the same id.
		String type = "BAIYUTANG_";
		String fileName = Md5Utils.getMD5(type + id);
		String cacheFile = String.format(cachePath, fileName);

		if (new File(cacheFile).exists()) {
			player.setVisibility(View.VISIBLE);
			return cacheFile;
		}

		// When the audio is not cached, Player gets this URL with its random suffix, while the
		// same source downloads into cacheFile for later loads.
		String url = String.format(baseUrl, id) + Math.random();

		HttpUtil hu = new HttpUtil();
		hu.setOnCompleteListener(onCompleteListener);
		hu.getSource(url, cacheFile);

		return url;
	}

	private HttpUtil.OnCompleteListener onCompleteListener = new HttpUtil.OnCompleteListener() {

		@Override
		public void onComplete(String result) {
			// Any result other than "404" counts as success and shows the player.
			if (!"404".equals(result)) {
				player.setVisibility(View.VISIBLE);
			}
		}
	};

	private Article queryArticle(String id) throws NoSuchFieldException, IllegalAccessException {

		dbUtil.open(DBNAME);
		String sql = "select * from article where id = ?";
		String[] selectionArgs = new String[] {
			String.valueOf(id)
		};
		Cursor cursor = dbUtil.query(sql, selectionArgs);

		Article article = new Article();
		// Each name from Article.getFields must be both a column of the article table and a
		// declared field of Article; values are set by reflection as strings.
		String[] fields = Article.getFields();

		try {
		for (int i = 0, len = fields.length; i < len; ++i) {
			String key = fields[i];
			// Reads only the row where query left the cursor, which is the first match.
			String value = cursor.getString(cursor.getColumnIndex(key));
			Field field = article.getClass().getDeclaredField(key);
			field.setAccessible(true);
			field.set(article, value);
		}
		} finally {
		// Runs even when reflection fails, so the cursor and database are closed either way.
		cursor.close();
		dbUtil.close();
		}

		return article;
	}

	private Article queryAuthor(Article article) {
   
		dbUtil.open(DBNAME);
		String sql = "select * from author where id = ?";
		String[] selectionArgs = new String[] {
			String.valueOf(article.authorid)
		};
		Cursor cursor = dbUtil.query(sql, selectionArgs);

		try {
		// Author columns are read by position: 1 is the name, 2 the introduction, 4 the birth and
		// 5 the death, and column 3 is not read, so this depends on the author table's column
		// order.
		article.setAuthorName(cursor.getString(1));
		article.setAuthorIntroduce(cursor.getString(2));
		article.setAuthorBirth(cursor.getString(4));
		article.setAuthorDeath(cursor.getString(5));

		} finally {
		cursor.close();
		dbUtil.close();
		}

		return article;
	}
}
