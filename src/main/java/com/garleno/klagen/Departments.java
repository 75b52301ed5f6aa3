/*
 * Holds a department id and name. toString returns the name, so views that render items with
 * toString, such as ArrayAdapter rows, show the department's name.
 */
package com.garleno.klagen;

public class Departments {
    private int id_department;
    private String nama_department;

    /**
     * The name comes first in the arguments, the reverse of the field order.
     */
    public Departments(String nama_department, int id_department){
        this.nama_department = nama_department;
        this.id_department = id_department;
    }

    public void setId_department(int id_department) {
        this.id_department = id_department;
    }

    public void setNama_department(String nama_department) {
        this.nama_department = nama_department;
    }

    public int getId_department() {
        return id_department;
    }

    public String getNama_department() {
        return nama_department;
    }

    @Override
    public String toString(){
        return this.nama_department;
    }
}
