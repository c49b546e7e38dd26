/*
 * Groups entries by sort letter with the "#" group last, and orders names within a group by their
 * toneless pinyin, ignoring case.
 */
package com.cylanor.android.radio.music;

import com.cylanor.android.radio.data.FileEntity;

import java.util.Comparator;

/**
 * Orders by sort letter, "#" after Z, then by the pinyin of the name.
 */
public class PinyinComparator implements Comparator<FileEntity> {
    @Override
    public int compare(FileEntity o1, FileEntity o2) {
        boolean other1 = "#".equals(o1.getSortLetters());
        boolean other2 = "#".equals(o2.getSortLetters());
        // When only one side is "#", that side sorts after the other, whatever the other's letter.
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        int byLetter = o1.getSortLetters().compareTo(o2.getSortLetters());
        if (byLetter != 0) {
            return byLetter;
        }
        CharacterParser parser = CharacterParser.getInstance();
        return parser.getSelling(o1.getName()).compareToIgnoreCase(parser.getSelling(o2.getName()));
    }
}
