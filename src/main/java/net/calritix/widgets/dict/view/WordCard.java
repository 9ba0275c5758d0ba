/*
 * A card view that shows one dictionary Word in five text views inflated from a layout. show()
 * first calls prepare() on the Word. It then builds styled text: interpretations in an aligned
 * part-of-speech column, and phrases and synonyms with their key text colored blue. Lists that are
 * null or empty show "略". getSnapshot() copies the view's drawing cache into a new Bitmap.
 */
package net.calritix.widgets.dict.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.calritix.alertdialog.R;
import net.calritix.widgets.dict.model.Interpretation;
import net.calritix.widgets.dict.model.Phrase;
import net.calritix.widgets.dict.model.Synonym;
import net.calritix.widgets.dict.model.Word;
import net.ixrono.utils.StringUtils;

import org.json.JSONException;

public class WordCard extends LinearLayout {

	private TextView wordView;
	private TextView phoneticView;
	private TextView interpretationView;
	private TextView phraseView;
	private TextView synonymView;

	public WordCard(Context context) {
		this(context, null);
	}

	public WordCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_wordcard_, this, true);

		wordView = (TextView) findViewById(R.id_2.word);
		phoneticView = (TextView) findViewById(R.id_2.phonetic);
		interpretationView = (TextView) findViewById(R.id_2.interpretation);
		phraseView = (TextView) findViewById(R.id_2.phrase);
		synonymView = (TextView) findViewById(R.id_2.synonym);
	}

	/**
	 * Throws JSONException when any of the Word's raw JSON strings fails to parse in prepare().
	 */
	public void show(Word word) throws JSONException {
		word.prepare();
		wordView.setText(word.getWord());
		phoneticView.setText(word.getPhonetic());

		List<Interpretation> interpretations = word.getInterpretation();
		StringBuilder ib = new StringBuilder();
		for (Interpretation interpretation : interpretations) {
			String partOfSpeech = interpretation.partOfSpeech;
			// 词性补齐到8个字符宽度，使释义对齐
			int dx = 8 - partOfSpeech.length();
			if (dx > 0) {
				for (int i = 0; i < dx; i++) {
					partOfSpeech += "\u2002";
				}
			}
			String semantic = interpretation.semantic;
			ib.append(partOfSpeech);
			ib.append(semantic);
			ib.append("\n");
		}
		// The width of eight en spaces is measured with this view's paint. It becomes the indent
		// for wrapped lines, so a long meaning continues under its column instead of under the
		// part of speech.
		float size = interpretationView.getPaint().measureText("\u2002\u2002\u2002\u2002\u2002\u2002\u2002\u2002");
		SpannableString ss = new SpannableString(ib.toString());
		LeadingMarginSpan.Standard standard = new LeadingMarginSpan.Standard(0, (int)size);
		ss.setSpan(standard, 0, ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		interpretationView.setText(ss);

		List<Phrase> phrases = word.getPhrase();
		if (phrases != null && phrases.size() != 0) {
			StringBuilder pb = new StringBuilder();
			// Each Point records one phrase's start (x) and end (y) in pb, so only the phrase text
			// is colored, not its translation.
			List<Point> points = new ArrayList<>();
			for (Phrase phrase : phrases) {
				Point point = new Point();
				// For the first phrase "study up", x is 0 and y is 12, since the four trailing
				// spaces are inside the colored range.
				point.x = pb.length();
				pb.append(phrase.phrase + "    ");
				point.y = pb.length();
				points.add(point);
				pb.append(phrase.translation);
				pb.append("\n");
			}
			SpannableString ps = new SpannableString(pb.toString());
			for (Point point : points) {
				int clr = Color.rgb(53, 161, 212);
				ps.setSpan(new ForegroundColorSpan(clr), point.x, point.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			phraseView.setText(ps);
		} else {
			phraseView.setText("略");
		}

		List<Synonym> synonyms = word.getSynonym();
		if (synonyms != null && synonyms.size() != 0) {
			StringBuilder sb = new StringBuilder();
			List<Point> points = new ArrayList<>();
			for (Synonym synonym : synonyms) {
				sb.append(synonym.wordType + " ");
				sb.append(synonym.translation);
				sb.append("\n");
				// Here the colored range is the comma-joined synonym line, which comes after the
				// word-type and translation line.
				Point point = new Point();
				point.x = sb.length();
				sb.append(StringUtils.joinS(synonym.synonyms.toArray(), ", "));
				point.y = sb.length();
				points.add(point);
				sb.append("\n");
				sb.append("\n");
			}
			SpannableString sps = new SpannableString(sb.toString());
			for (Point point : points) {
				int clr = Color.rgb(53, 161, 212);
				sps.setSpan(new ForegroundColorSpan(clr), point.x, point.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			synonymView.setText(sps);
		} else {
			synonymView.setText("略");
		}
	}

	/* 截取当前视图 */
	public Bitmap getSnapshot() {
		// Enabling the cache lets getDrawingCache build a bitmap of the view's current drawing. It
		// returns null when none can be made.
		setDrawingCacheEnabled(true);
		Bitmap drawingCache = getDrawingCache();
		if (null == drawingCache)
			return null;
		// The copy is taken before the cache is disabled, because disabling it discards the cached
		// bitmap.
		Bitmap bitmap = Bitmap.createBitmap(drawingCache);
		setDrawingCacheEnabled(false);
		return bitmap;
	}

}
