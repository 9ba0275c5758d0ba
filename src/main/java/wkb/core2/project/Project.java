/*
 * Captures the state of the live whiteboard canvas as a project, copies its media into project
 * folders, and converts the project to and from JSON. The constructor and initFromWkb read their
 * values from the CanvasUtils singleton, so the canvas must be set up before either runs.
 * initFromWkb copies the audio, the PDF or HTML slides and the pages into folders named in a path
 * map, then fills the fields. getString writes those fields out as JSON, and fromJson reads them
 * back, using defaults for optional keys and throwing on missing required ones.
 */
package wkb.core2.project;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.calritix.mp3player.MP3Info;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wkb.core2.canvas.CanvasUtils;
import wkb.core2.canvas.Page;
import wkb.core2.export.Type;
import wkb.core2.export.Wkb;
import wkb.core2.util.FileUtil;

public class Project {
	public static final String PNG_SUFFIX = ".gnp";
	/**
	 * Suffix passed to Common.saveFile when an image-type PDF is copied into the PPT folder;
	 * MP3_SUFFIX plays the same role for audio.
	 */
	public static final String PDF_SUFFIX = ".fdp";
	public static final String MP3_SUFFIX = ".mp3";

	public static final int VERSION = 5;

	/**
	 * Keys shared by getString and fromJson; a saved project only reads back if both sides use the
	 * same constant for each key.
	 */
	public static final String ATTR_ID = "id";
	public static final String ATTR_NAME = "name";
	public static final String ATTR_PLATFORM = "platform";
	public static final String ATTR_VERSION_CODE = "versioncode";
	public static final String ATTR_CREATETIME = "createtime";
	public static final String ATTR_PPT = "ppt";
	public static final String ATTR_CURRENT_PAGE = "currentpage";
	public static final String ATTR_ASPECTRATIO = "aspectratio";
	public static final String ATTR_MUSIC = "music";
	public static final String ATTR_WIDTH = "boardwidth";
	public static final String ATTR_HEIGHT = "boardheight";
	public static final String ATTR_DENSITY = "density";
	public static final String ATTR_ISINMAGICWINDOW = "ISInMAGICWINDOW";
	public static final String ATTR_TRANSLATEX = "TRANSLATEX";
	public static final String ATTR_TRANSLATEY = "TRANSLATEY";
	public static final String ATTR_PROPORTIONX = "PROPORTIONX";
	public static final String ATTR_PROPORTIONY = "PROPORTIONY";
	public static final String ATTR_ROTATIONX="ROTATIONX";
	public static final String ATTR_ROTATIONY="ROTATIONY";
	public static final String ATTR_PAGES = "pages";
	public static final String ATTR_PRODUCT_TYPE = "ptype";

	private String id;
	private String name;
	private String platform;
	/**
	 * Written as the string "5" unless fromJson replaces it with the stored value.
	 */
	private String versionCode = String.valueOf(VERSION);
	/**
	 * fromJson requires this key, so every saved project must carry it; new projects get this
	 * default.
	 */
	private String ptype = "80";
	private String createTime;

	private PPT ppt;
	private int currentPage;
	private int aspectratio;
	private Music music;
	private float density;
	private boolean isInMagicWindow;
	private int width, height;
	/**
	 * Stays 1.0 unless proportionF finds a nonzero translation in the constructor.
	 */
	private float proportionX = 1.0f;// 缩放比例
	private float proportionY = 1.0f;
	private float tlX = 0, tlY = 0;// 移动的位置
	private float rotationX;
	private float rotationY;
	private List<BoardPage> boardPages;

	/**
	 * The translation has to be read before proportionF runs, because that method derives the
	 * proportions from it.
	 */
	public Project() {
		tlX = CanvasUtils.getInstance().getImageTranslateX();
		tlY = CanvasUtils.getInstance().getImageTranslateY();
		rotationX = CanvasUtils.getInstance().getImageRotationX();
		rotationY = CanvasUtils.getInstance().getImageRotationY();
		proportionF(tlX, tlY);
	}

	/**
	 * The platform is always written as "Android", whatever the platform field holds. PPT and
	 * music are left out when null.
	 */
	public String getString() throws Exception {
		JSONObject json = new JSONObject();
		json.put(ATTR_ID, id);
		json.put(ATTR_NAME, name);
		json.put(ATTR_PLATFORM, "Android");
		json.put(ATTR_VERSION_CODE, versionCode);
		json.put(ATTR_PRODUCT_TYPE, ptype);
		json.put(ATTR_CREATETIME, createTime);
		if (ppt != null) {
			json.put(ATTR_PPT, ppt.toJson());
		}
		json.put(ATTR_CURRENT_PAGE, currentPage);
		json.put(ATTR_ASPECTRATIO, aspectratio);
		if (music != null) {
			json.put(ATTR_MUSIC, music.toJson());
		}
		json.put(ATTR_WIDTH, width);
		json.put(ATTR_HEIGHT, height);
		json.put(ATTR_DENSITY, density);
		json.put(ATTR_ISINMAGICWINDOW, isInMagicWindow);
		json.put(ATTR_TRANSLATEX, tlX);
		json.put(ATTR_TRANSLATEY, tlY);
		json.put(ATTR_PROPORTIONX, proportionX);
		json.put(ATTR_PROPORTIONY, proportionY);
		json.put(ATTR_ROTATIONX, rotationX);
		json.put(ATTR_ROTATIONY, rotationY);
		json.put(ATTR_DENSITY, density);
		// pages2String returns null for an empty page list, and org.json's put removes the key for
		// a null value, so fromJson then gets no array and leaves boardPages null.
		json.put(ATTR_PAGES, pages2String());
		return json.toString();

	}

	/**
	 * Both a null list and an empty list give null rather than an empty array.
	 */
	private JSONArray pages2String() throws Exception {
		if (boardPages != null && boardPages.size() > 0) {
			JSONArray jsonArray = new JSONArray();
			for (BoardPage boardPage : boardPages) {
				jsonArray.put(boardPage.toJson());
			}
			return jsonArray;
		}
		return null;
	}

	/**
	 * 从wkb文件创建project目录
	 * 
	 * @param projectPath
	 * @throws Exception
	 */
	public void initFromWkb(Map<String, String> projectPath) throws Exception {
		// Stores pageIndex() plus one, so index 0 is saved as 1, the same value fromJson falls
		// back to.
		currentPage = CanvasUtils.getInstance().pageIndex() + 1;
		aspectratio = CanvasUtils.getInstance().getCanvasAspectratio();

		width = CanvasUtils.getInstance().getCanvasContainerWidth();
		height = CanvasUtils.getInstance().getCanvasContainerHeight();

		density = Wkb.getDensity();
		isInMagicWindow = Wkb.getIsInMagicWindow();
		MP3Info music = CanvasUtils.getInstance().getUIMP3Player()
				.getPlayList();
		// Music is copied only when the player returns a playlist; otherwise the music field keeps
		// its earlier value.
		if (music != null) {
			this.music = saveMusic(projectPath, music);
		}
		// Both steps copy files into folders named in projectPath, so the map must hold "pptPath"
		// as well as the folders BoardPage uses.
		setPPT(projectPath);
		setPages(CanvasUtils.getInstance().pageList(), projectPath);
	}

	/**
	 * 复制音乐到ladder
	 * 
	 * @param projectPath
	 * @param mp3
	 * @return
	 */
	private Music saveMusic(Map<String, String> projectPath, MP3Info mp3) {
		// Common.saveFile copies the MP3 into the "audioPath" folder and returns the stored name.
		// The label joins title and author with a space, e.g. "Rain Anna".
		File file = new File(mp3.getPath());
		String fileName = Common.saveFile(file, projectPath.get("audioPath"),
				Project.MP3_SUFFIX);
		return new Music(fileName, mp3.getTitle() + " " + mp3.getAuthor());
	}

	/**
	 * 复制PPT到ladder
	 * 
	 * @throws IOException
	 */
	private void setPPT(Map<String, String> projectPath) throws IOException {
		// Only PDF mode records slides. An image PDF is copied as one file and tagged 1. An
		// animated PDF has its HTML folder copied and is tagged 2. Any other type leaves ppt as it
		// was.
		if (CanvasUtils.getInstance().isPdfModel()) {
			Type type = CanvasUtils.getInstance().getPdfType();
			if (type == Type.IMAGEPDF) {
				String fileName = Common
						.saveFile(CanvasUtils.getInstance().getPdfFile(),
								projectPath.get("pptPath"),
								Project.PDF_SUFFIX);
				ppt = new PPT(1, fileName);
			} else if (type == Type.ANIMPDF) {
				String fileName = savePPT(
						CanvasUtils.getInstance().getPPTPath(),
						projectPath.get("pptPath"));
				ppt = new PPT(2, fileName);
			}
		}

	}

	private String savePPT(String from, String to) throws IOException {
		if (from.endsWith(".html")) {
			from = from.replace("file:///", "");
			from = from.substring(0, from.lastIndexOf(File.separator) + 1);
			File pptFile = new File(from);
			String folderName = UUID.randomUUID().toString();
			// The folder name is joined to `to` with no separator, so `to` must already end in
			// one. A random UUID keeps each copy apart from earlier ones.
			FileUtil.copyDirectory(pptFile, new File(to + folderName));
			return folderName;
		}
		return null;
	}

	/**
	 * 由画布页面生成BoardPage列表
	 * 
	 * @param pages
	 * @throws Exception
	 */
	private void setPages(List<Page> pages, Map<String, String> projectPath)
			throws Exception {
		// Replaces any previous list and keeps the canvas page order.
		boardPages = new ArrayList<BoardPage>();
		for (int i = 0; i < pages.size(); i++) {
			Page page = pages.get(i);
			BoardPage bPage = new BoardPage(page, projectPath);
			boardPages.add(bPage);
		}
	}

	/**
	 * 从json生成Project
	 * 
	 * @param json
	 * @throws JSONException
	 */
	public void fromJson(JSONObject json) throws JSONException {
		// id, versioncode, ptype, createtime, aspectratio, boardwidth and boardheight are
		// required, and getString throws JSONException if any is absent. The other keys fall back
		// to defaults.
		id = json.getString(ATTR_ID);

		if (json.has(ATTR_NAME)) {
			this.name = json.getString(ATTR_NAME);
		} else {
			this.name = "";
		}

		if (json.has(ATTR_PLATFORM)) {
			this.platform = json.getString(ATTR_PLATFORM);
		} else {
			this.platform = "";
		}
		versionCode = json.getString(ATTR_VERSION_CODE);
		ptype = json.getString(ATTR_PRODUCT_TYPE);

		createTime = json.getString(ATTR_CREATETIME);
		if (json.has(ATTR_PPT)) {
			ppt = new PPT(json.getJSONObject(ATTR_PPT));
		} else {
			ppt = null;
		}

		if (json.has(ATTR_CURRENT_PAGE)) {
			currentPage = json.getInt(ATTR_CURRENT_PAGE);
		} else {
			currentPage = 1;
		}

		aspectratio = json.getInt(ATTR_ASPECTRATIO);
		if (json.has(ATTR_MUSIC)) {
			music = new Music(json.getJSONObject(ATTR_MUSIC));
		} else {
			music = null;
		}

		width = json.getInt(ATTR_WIDTH);
		height = json.getInt(ATTR_HEIGHT);
		if (json.has(ATTR_DENSITY)) {
			// JSON numbers come back as double and are narrowed to float; projects without a
			// density get 1.0.
			density = Double.valueOf(json.getDouble(ATTR_DENSITY)).floatValue();
		} else {
			density = 1.0f;
		}

		// If the key is missing, the flag keeps whatever value this object already had.
		if (json.has(ATTR_ISINMAGICWINDOW)) {
			isInMagicWindow = json.getBoolean(ATTR_ISINMAGICWINDOW);
		}
		// Defaults when keys are absent: translation 0, proportion 1, rotation 1. These overwrite
		// the values the constructor took from the canvas.
		Double tlx = 0.0d, tly = 0.0d, psX = 1.0d, psY = 1.0d, rX=1.0d,rY=1.0d;
		if (json.has(ATTR_TRANSLATEX)) {
			tlx = json.getDouble(ATTR_TRANSLATEX);
		}
		if (json.has(ATTR_TRANSLATEY)) {
			tly = json.getDouble(ATTR_TRANSLATEY);
		}
		if (json.has(ATTR_PROPORTIONX)) {
			psX = json.getDouble(ATTR_PROPORTIONX);
		}
		if (json.has(ATTR_PROPORTIONY)) {
			psY = json.getDouble(ATTR_PROPORTIONY);
		}
		if(json.has(ATTR_ROTATIONX)){
			rX=json.getDouble(ATTR_ROTATIONX);
		}
		if(json.has(ATTR_ROTATIONY)){
			rY=json.getDouble(ATTR_ROTATIONY);
		}
		tlX = tlx.floatValue();
		tlY = tly.floatValue();
		proportionX = psX.floatValue();
		proportionY = psY.floatValue();
		rotationX=rX.floatValue();
		rotationY=rY.floatValue();
		// optJSONArray gives null for a missing key, which getPagesFromJson passes on as null.
		boardPages = getPagesFromJson(json.optJSONArray(ATTR_PAGES));
	}

	private List<BoardPage> getPagesFromJson(JSONArray jsonArray)
			throws JSONException {
		// A missing array and an empty array both yield null, so callers must check for null
		// instead of an empty list.
		if (jsonArray == null)
			return null;
		int len = jsonArray.length();
		if (len == 0)
			return null;
		List<BoardPage> pages = new ArrayList<BoardPage>();
		for (int i = 0; i < len; i++) {
			// getJSONObject throws JSONException if an element is not an object, so one bad page
			// aborts the whole load.
			JSONObject tmp = jsonArray.getJSONObject(i);
			pages.add(new BoardPage(tmp));
		}
		return pages;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getPtype() {
		return ptype;
	}

	public void setPtype(String ptype) {
		this.ptype = ptype;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public PPT getPpt() {
		return ppt;
	}

	public void setPpt(PPT ppt) {
		this.ppt = ppt;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getAspectratio() {
		return aspectratio;
	}

	public void setAspectratio(int aspectratio) {
		this.aspectratio = aspectratio;
	}

	public Music getMusic() {
		return music;
	}

	public void setMusic(Music music) {
		this.music = music;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {

		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setDensity(int density) {
		this.density = density;
	}

	/**
	 * Holds the value set by initFromWkb, fromJson or setDensity.
	 */
	public float getDensity() {
		return density;
	}

	public boolean getIsInMagicWindow() {
		return isInMagicWindow;
	}

	public void setInMagicWindow(boolean isInMagicWindow) {
		this.isInMagicWindow = isInMagicWindow;
	}

	/**
	 * Returns the live list, which is null when the project has no pages.
	 */
	public List<BoardPage> getBoardPages() {
		return boardPages;
	}

	public void setBoardPages(List<BoardPage> boardPages) {
		this.boardPages = boardPages;
	}

	public float getProportionX() {
		return proportionX;
	}

	public void setProportionX(float proportionX) {
		this.proportionX = proportionX;
	}

	public float getProportionY() {
		return proportionY;
	}

	public void setProportionY(float proportionY) {
		this.proportionY = proportionY;
	}

	/**
	 * Canvas translation, from the canvas in the constructor or from the stored value in fromJson.
	 */
	public float getTlX() {
		return tlX;
	}

	public void setTlX(float tlX) {
		this.tlX = tlX;
	}

	public float getTlY() {
		return tlY;
	}

	public void setTlY(float tlY) {
		this.tlY = tlY;
	}

	
	public float getRotationX() {
		return rotationX;
	}

	public void setRotationX(float rotationX) {
		this.rotationX = rotationX;
	}

	public float getRotationY() {
		return rotationY;
	}

	public void setRotationY(float rotationY) {
		this.rotationY = rotationY;
	}

	/**
	 * Divides the absolute translation by the display size. A translation of -270 on a display
	 * 1080 wide gives 270/1080 = 0.25. A zero translation keeps the default 1.0. A zero display
	 * size with a nonzero translation yields Infinity, since float division does not throw.
	 */
	private void proportionF(float tlx, float tly) {
		float px = Math.abs(tlx);
		float py = Math.abs(tly);
		int srceenWidth = CanvasUtils.getInstance().getDisplayWidth();
		int srceenHeight = CanvasUtils.getInstance().getDisplayHeight();
		if (px > 0) {
			proportionX = px / srceenWidth;
		}
		if (py > 0) {
			proportionY = py / srceenHeight;
		}
	}

}
