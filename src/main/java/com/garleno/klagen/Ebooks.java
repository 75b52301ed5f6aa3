/*
 * Holds an ebook's id, title (judul), file link and either an author name or an author id,
 * depending on which constructor is used. The link is a path that EbookAdapter appends to the root
 * URL when downloading.
 */
package com.garleno.klagen;

public class Ebooks {
    private int id;
    private String judul;
    private String link;
    private String author;
    private int id_author;

    /**
     * EbookActivity uses this form, taking the name from the reply's nested user object; id_author
     * stays 0.
     */
    public Ebooks(int id, String judul, String link, String author) {
        this.id = id;
        this.judul = judul;
        this.link = link;
        this.author = author;
    }

    /**
     * With this form the author name stays null, so getAuthor returns null unless setAuthor is
     * called.
     */
    public Ebooks(int id, String judul, String link, int id_author) {
        this.id = id;
        this.judul = judul;
        this.link = link;
        this.id_author = id_author;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJudul(String judul) {
        this.judul = judul;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getId() {
        return id;
    }

    public String getJudul() {
        return judul;
    }

    public String getLink() {
        return link;
    }

    public String getAuthor() {
        return author;
    }

    public void setId_author(int id_author) {
        this.id_author = id_author;
    }

    public int getId_author() {
        return id_author;
    }
}
