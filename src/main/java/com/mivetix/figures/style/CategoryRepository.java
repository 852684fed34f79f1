package com.mivetix.figures.style;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * This class is responsible for interacting with the SQLite database and return categories.
 */
class CategoryRepository {
    /**
     * Static and shared by all instances. Entry i of groups and entry i of categoryMaps always
     * describe the same group, because loadCategories adds both together.
     */
    private static final ArrayList<CategoryGroup> groups = new ArrayList<>();
    /**
     * Each map is keyed by the category's database id. SparseArray keeps keys sorted, so positions
     * follow ascending id.
     */
    private static final ArrayList<SparseArray<Category>> categoryMaps = new ArrayList<>();
    private final DatabaseHelper dbHelper;
    private SQLiteDatabase database;

    // id of the last figure which was never shown before, -1 means no new figure.
    static int lastUnseenId = -1;

    /**
     * Records that a figure has been shown and remembers its id the first time it is shown.
     *
     * @param activity is the activity viewing it.
     * @param figureId id of the figure shown.
     */
    public static void markCategoryShown(AppCompatActivity activity, int figureId) {
        // The preference key uses id + 1. For example, figure 0 is stored as "1". lastUnseenId keeps
        // the id itself, which is the figure's child index in MainActivity's categoryContainer.
        figureId++;
        SharedPreferences sharedPref = activity.getSharedPreferences("DataUser", Context.MODE_PRIVATE);
        // Only the first showing updates lastUnseenId. Later calls for a seen figure leave it
        // untouched.
        if (!sharedPref.getBoolean(String.valueOf(figureId), false)) {
            lastUnseenId = figureId - 1;
            sharedPref.edit().putBoolean(String.valueOf(figureId), true).apply();
        }
    }

    /**
     * Appends to the static lists without clearing them; callers clear first. Closes the shared
     * database at the end, and getDatabase reopens it on the next use.
     */
    private void loadCategories() {
        Cursor cursor = getDatabase().rawQuery("SELECT * FROM GroupCats", null);
        if (cursor.moveToFirst()) {
            do {
                // GroupCats column 0 is the id and column 1 is the name.
                int id = cursor.getInt(0);
                CategoryGroup group = new CategoryGroup(cursor.getString(1));
                groups.add(group);
                Cursor c = getDatabase().rawQuery("SELECT id,name,description FROM " +
                        "Categories WHERE gr =" + id, null);
                SparseArray<Category> categories = new SparseArray<>();
                if (c.moveToFirst()) {
                    do {
                        Category cat = new Category();
                        cat.setTitle(c.getString(1));
                        cat.setDescription(c.getString(2));
                        categories.put(c.getInt(0), cat);
                    } while (c.moveToNext());
                }
                c.close();
                CategoryRepository.categoryMaps.add(categories);
            } while (cursor.moveToNext());
        }
        cursor.close();
        getDatabase().close();
    }

    public ArrayList<CategoryGroup> getGroups() {
        if (groups.size() == 0) {
            // Cleared so both lists are rebuilt together and stay index-aligned.
            categoryMaps.clear();
            loadCategories();
        }

        return groups;
    }

    /**
     * indexParent is a position in the group's map, not a database id; keyAt turns it into the id.
     * Categories must already be loaded, or get() throws.
     */
    Category getCategory(int indexGroup, int indexParent) {
        // A null example marks a category whose example and explanation haven't been fetched yet.
        if (categoryMaps.get(indexGroup).valueAt(indexParent).getExample() == null) {
            SQLiteDatabase db = dbHelper.openDatabase();
            Cursor c = db.rawQuery("SELECT example,explan FROM " +
                            "Categories WHERE id =" + categoryMaps.get(indexGroup).keyAt(indexParent),
                    null);
            if (c.moveToFirst()) {
                categoryMaps.get(indexGroup).valueAt(indexParent).setExample(c.getString(0));
                categoryMaps.get(indexGroup).valueAt(indexParent).setExplanation(c.getString(1));
            }
            c.close();
            db.close();
        }
        return categoryMaps.get(indexGroup).valueAt(indexParent);
    }

    public ArrayList<SparseArray<Category>> getCategoryMaps() {
        if (categoryMaps.size() == 0) {
            // Cleared so both lists are rebuilt together and stay index-aligned.
            groups.clear();
            loadCategories();
        }

        return categoryMaps;
    }

    /**
     * Get 30 random sentences.
     *
     * @return a list of sentences.
     */
    ArrayList<Sentence> getRandomSentences() {
        SQLiteDatabase db = dbHelper.openDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM `Sentences` ORDER BY RANDOM() LIMIT 30", null);
        ArrayList<Sentence> sentences = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                // Sentences column 1 is the text, 2 the comma-separated category ids, and 3 the
                // pipe-separated tags.
                sentences.add(new Sentence(cursor.getString(1), cursor.getString(2),
                        cursor.getString(3)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return sentences;
    }

    /**
     * Get random sentences based on the group passed.
     *
     * @param indexGroup the index of the group in the list of groups.
     * @return a list of sentences.
     */
    ArrayList<Sentence> getSentencesForGroup(int indexGroup) {
        // Matches the "cat" column by each whole id in the group, the column wrapped in commas so
        // that 1 does not match 12. For keys 3 and 12 it builds: (',' || cat || ',') LIKE ? OR
        // (',' || cat || ',') LIKE ?, with the patterns '%,3,%' and '%,12,%'.
        StringBuilder builder = new StringBuilder();
        String[] patterns = new String[categoryMaps.get(indexGroup).size()];
        for (int i = 0; i < categoryMaps.get(indexGroup).size(); i++) {
            if (builder.length() != 0) {
                builder.append(" OR ");
            }
            builder.append("(',' || cat || ',') LIKE ?");
            patterns[i] = "%," + categoryMaps.get(indexGroup).keyAt(i) + ",%";
        }
        SQLiteDatabase db = dbHelper.openDatabase();
        // Returns at most four sentences per category, e.g. 20 for a group of 5.
        Cursor cursor = db.rawQuery("SELECT * FROM `Sentences` Where " + builder +
                "  ORDER BY RANDOM() LIMIT " + (categoryMaps.get(indexGroup).size() * 4), patterns);
        ArrayList<Sentence> sentences = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                sentences.add(new Sentence(cursor.getString(1), cursor.getString(2),
                        cursor.getString(3)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return sentences;
    }

    /**
     * Returns the shared database, reopening it if it was closed.
     */
    public SQLiteDatabase getDatabase() {
        // database is assigned in the constructor, so it is never null here.
        if (database.isOpen()) {
            return database;
        }
        return database = dbHelper.openDatabase();
    }

    CategoryRepository(Context context) {
        dbHelper = new DatabaseHelper(context);
        // The asset copy must be in place before the first open.
        dbHelper.prepareDatabase();
        database = dbHelper.openDatabase();
    }
}
