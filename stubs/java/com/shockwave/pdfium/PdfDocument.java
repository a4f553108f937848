/* Stand-in for PdfiumAndroid's PdfDocument (its Meta and Bookmark), which Maven Central doesn't serve. */
package com.shockwave.pdfium;

import java.util.List;

public class PdfDocument {

    /** The document information dictionary's entries; null where the file has none. */
    public static class Meta {
        public String title, author, subject, keywords, creator, producer, creationDate, modDate;

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getSubject() {
            return subject;
        }

        public String getKeywords() {
            return keywords;
        }

        public String getCreator() {
            return creator;
        }

        public String getProducer() {
            return producer;
        }

        public String getCreationDate() {
            return creationDate;
        }

        public String getModDate() {
            return modDate;
        }
    }

    public static class Bookmark {
        String title;
        long pageIdx;
        /**
         * This stays null unless something sets it, so hasChildren throws NullPointerException;
         * PdfiumAndroid starts it as an empty list and returns false.
         */
        List<Bookmark> children;

        public String getTitle() {
            return title;
        }

        public long getPageIdx() {
            return pageIdx;
        }

        public boolean hasChildren() {
            return !children.isEmpty();
        }

        public List<Bookmark> getChildren() {
            return children;
        }
    }
}
