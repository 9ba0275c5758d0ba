/*
 * Holds one dictionary entry. Its five public String fields are filled by reflection in DictUtil,
 * which reads the database columns named by getFields(). prepare() then reads the interpretation,
 * phrase and synonym fields. Each holds the text of a JSON array, and prepare() parses it into a
 * typed list. The list getters return null until prepare() has run. prepare() also overwrites
 * those three raw strings with the wrapped JSON it parsed.
 */
package net.calritix.widgets.dict.model;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预置词汇表项，保存每个字典条目的数据
 */
public class Word {
	/** Word */
	public String word;
	/** 词汇音标 String */
	public String phonetic;
	/** 词汇解释 String */
	public String interpretation;
	/**
	 * Parsed form of interpretation; stays null until prepareInterpretations() runs.
	 */
	private List<Interpretation> interpretations;
	/** 词汇短语解释 String */
	public String phrase;
	private List<Phrase> phrases;
	/** 词汇近义 String */
	public String synonym;
	private List<Synonym> synonyms;

	/**
	 * Class.getFields() returns only public fields, so the result is the five String fields and
	 * never the private lists. DictUtil uses these names as column names, so each one must match a
	 * column in the Words table.
	 */
	public static String[] getFields() {
		Field[] fields = new Word().getClass().getFields();
		String[] strings = new String[fields.length];
		for (int i = 0; i < strings.length; i++) {
			Field field = fields[i];
			strings[i] = field.getName();
		}
		return strings;
	}

	/**
	 * A null raw string fails at its replaceAll call. A JSONException in one step stops the steps
	 * after it, leaving their lists unset.
	 */
	public void prepare() throws JSONException {
		prepareInterpretations();
		preparePhrases();
		prepareSynonyms();
	}

	// "[{"PartOfSpeech": "n.", "Semantic": "学习；研究；学业；学问"},
	// {"PartOfSpeech": "n.", "Semantic": "书房，斋"}, {"PartOfSpeech": "n.",
	// "Semantic": "研究室；研究会；调查团体"}]"
	// 预处理InterpretationView
	private void prepareInterpretations() throws JSONException {
		// The replacement covers the whole JSON text, not just values, so "学习;研究" becomes "学习;
		// 研究".
		interpretation = interpretation.replaceAll(";", "; ");
		interpretation = interpretation.replaceAll("——", "...");
		interpretations = new ArrayList<Interpretation>();
		// The array text is wrapped as the value of an object so that JSONObject can parse it and
		// getJSONArray can pull it out. For example, "[...]" becomes {"value":[...]}.
		interpretation = String.format("{\"value\":%s}", interpretation);
		JSONObject jsonObject = new JSONObject(interpretation);
		JSONArray jsonArray = jsonObject.getJSONArray("value");
		for (int i = 0; i < jsonArray.length(); i++) {
			Interpretation interpretation = new Interpretation();
			JSONObject jobTemp = jsonArray.getJSONObject(i);
			// A missing key leaves that field at its default rather than failing.
			if (jobTemp.has("PartOfSpeech")) {
				interpretation.partOfSpeech = jobTemp.getString("PartOfSpeech");
			}
			if (jobTemp.has("Semantic")) {
				interpretation.semantic = jobTemp.getString("Semantic");
			}
			interpretations.add(interpretation);
		}
	}

	// "[{"Phrase": "study up", "Translation": "取材；研究"}, {"Phrase": "study for",
	// "Translation": "试图求得"}, {"Phrase": "study upon", "Translation":
	// "注视；仔细思考"}]"
	// "[{\"Phrase\":\"artistic sculpture\",\"Translation\":\"艺术造型；艺术雕塑\"},{\"Phrase\":\"avoid being photographed\",\"Translation\":\"不爱照相\"},{\"Phrase\":\"real estate\",\"Translation\":\"不动产\"}]"
	// 预处理PhraseView
	private void preparePhrases() throws JSONException {
		phrase = phrase.replaceAll(";", "; ");
		phrase = phrase.replaceAll("——", "...");
		phrases = new ArrayList<Phrase>();
		phrase = String.format("{\"value\":%s}", phrase);
		JSONObject jsonObject = new JSONObject(phrase);
		JSONArray jsonArray = jsonObject.getJSONArray("value");
		for (int i = 0; i < jsonArray.length(); i++) {
			Phrase p = new Phrase();
			JSONObject jobTemp = jsonArray.getJSONObject(i);
			if (jobTemp.has("Phrase")) {
				p.phrase = jobTemp.getString("Phrase");
			}
			if (jobTemp.has("Translation")) {
				p.translation = jobTemp.getString("Translation");
			}
			phrases.add(p);
		}
	}

	// "[{"WordType": "adj.", "Translation": "后续的；接着的；下列的",
	// "Synonyms": ["ensuing", "following", "later"]}, {"WordType": "que.",
	// "Translation": "下列的事物", "Synonyms": ["The following"]},...
	private void prepareSynonyms() throws JSONException {
		synonym = synonym.replaceAll(";", "; ");
		synonym = synonym.replaceAll("——", "...");
		synonyms = new ArrayList<Synonym>();
		synonym = String.format("{\"value\":%s}", synonym);
		JSONObject jsonObject = new JSONObject(synonym);
		JSONArray jsonArray = jsonObject.getJSONArray("value");
		for (int i = 0; i < jsonArray.length(); i++) {
			// This local shadows the synonym field, which is why the list is added through
			// this.synonyms below.
			Synonym synonym = new Synonym();
			JSONObject jobTemp = jsonArray.getJSONObject(i);
			if (jobTemp.has("WordType")) {
				synonym.wordType = jobTemp.getString("WordType");
			}
			if (jobTemp.has("Translation")) {
				synonym.translation = jobTemp.getString("Translation");
			}
			// Every entry gets a list of its own, empty when "Synonyms" is absent, so callers
			// never see null here.
			List<String> synonyms = new ArrayList<>();
			if (jobTemp.has("Synonyms")) {
				JSONArray someJSON = jobTemp.getJSONArray("Synonyms");
				for (int j = 0; j < someJSON.length(); j++) {
					synonyms.add(someJSON.getString(j));
				}
			}
			synonym.synonyms = synonyms;
			this.synonyms.add(synonym);
		}
	}

	public String getWord() {
		return word;
	}

	public String getPhonetic() {
		return phonetic;
	}

	/**
	 * Returns the parsed list, not the raw interpretation string.
	 */
	public List<Interpretation> getInterpretation() {
		return interpretations;
	}

	public List<Phrase> getPhrase() {
		return phrases;
	}

	public List<Synonym> getSynonym() {
		return synonyms;
	}

}
