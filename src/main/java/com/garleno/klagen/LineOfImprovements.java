/*
 * Holds a line of improvement's id, name and optional department id; toString returns the name, so
 * adapters that render items by toString show it. The two-argument constructor leaves the
 * department id 0.
 */
package com.garleno.klagen;

public class LineOfImprovements{
    private int id_loi;
    private String nama_loi;
    private int id_department;

    public LineOfImprovements(String nama_loi, int id_loi){
        this.id_loi = id_loi;
        this.nama_loi = nama_loi;
    }
    public LineOfImprovements(String nama_loi, int id_loi, int id_department){
        this.id_loi = id_loi;
        this.nama_loi = nama_loi;
        this.id_department = id_department;
    }

    public int getId_loi(){
        return id_loi;
    }

    public String getNama_loi(){
        return nama_loi;
    }

    @Override
    public String toString(){
        return nama_loi;
    }

    public int getId_department() {
        return id_department;
    }
}
