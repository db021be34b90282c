/*
 * Maps one row of the bpf_opcao table, keyed by id together with questao_id, to an object and back
 * through the shared DBACore instance. read() fetches the row for that pair and hands the map to
 * read(ContentValues), which fills the fields. save() copies the fields into a ContentValues map
 * and passes it to dba.save, and delete() removes rows by the same key pair. The static load and
 * list helpers build instances so callers never touch DBACore directly.
 */
package model;

import android.content.ContentValues;

import java.util.ArrayList;

public class Opcao implements DBReadable, DBListable, DBWriteable {
public static final String tableName="bpf_opcao";
private static DBACore dba=DBACore.getInstance(null);
private int id;
private int questao_id;
private int ordem;
private String descricao;
/**
 * Holds the map from the last read(); save() reuses it instead of starting fresh, so any other
 * keys it held stay in the map passed to dba.save.
 */
private ContentValues values=null;
public Opcao() {
super();
}
public Opcao(int codigo, int questaoId) {
super();
this.id = codigo;
this.questao_id = questaoId;
}
public Opcao(int codigo, int questaoId, int ordem, String descricao) {
super();
this.id = codigo;
this.questao_id = questaoId;
this.ordem = ordem;
this.descricao = descricao;
}
public int getId() {
return id;
}
public void setId(int codigo) {
this.id = codigo;
}
public int getQuestao_id() {
return questao_id;
}
public void setQuestao_id(int questaoId) {
this.questao_id = questaoId;
}
public int getOrdem() {
return ordem;
}
public void setOrdem(int ordem) {
this.ordem = ordem;
}
public String getDescricao() {
return descricao;
}
public void setDescricao(String descricao) {
this.descricao = descricao;
}
@Override
public void read() {
// The filter is built by concatenation, e.g. id 3 and questao_id 7 give "id = 3 AND questao_id =
// 7".
values=dba.load(tableName, "id = "+id+" AND questao_id = "+questao_id);
read(values);
}
@Override
public void read(ContentValues values) {
// Each getAsInteger result is unboxed into an int, so a missing or null integer column throws
// NullPointerException here.
id=values.getAsInteger("id");
questao_id=values.getAsInteger("questao_id");
ordem=values.getAsInteger("ordem");
descricao=values.getAsString("descricao");
}
public static Opcao load(int codigo, int questaoId) {
Opcao opc=new Opcao(codigo, questaoId);
try{
// Any exception from read(), including that unboxing failure, is swallowed and turned into a null
// result.
opc.read();
}catch(Exception e) {
opc=null;
}
return opc;
}
@SuppressWarnings({ "unchecked"})
public static ArrayList<Opcao> list(String where, String orderBy) throws IllegalAccessException, InstantiationException {
return (ArrayList<Opcao>) dba.list(tableName, where, orderBy,Opcao.class);
}
@Override
public void save() {
if(values==null) {
values=new ContentValues();
}
values.put("id", id);
values.put("questao_id", questao_id);
values.put("ordem", ordem);
values.put("descricao", descricao);
dba.save(tableName, values);
}
@Override
public void delete() {
dba.delete(tableName, "id = "+id+" AND questao_id = "+questao_id);
}
}
