/*
 * Persists one row of bpf_quesito, identified by the id and questao_id pair, through the shared
 * DBACore instance. The fields are filled either by read(), which loads the row for the current
 * key pair, or by read(ContentValues) given a ready map, such as one row of a list. save() writes
 * the fields back and delete() removes rows by the key pair. The static list call returns every
 * matching row.
 */
package model;

import android.content.ContentValues;

import java.util.ArrayList;

public class Quesito implements DBWriteable, DBReadable, DBListable {
public static final String tableName="bpf_quesito";
private static final DBACore dba=DBACore.getInstance(null);
private int id;
private int questao_id;
private int ordem;
private String descricao;
/**
 * Cached result of read(); save() overwrites its four keys and leaves any others in place.
 */
private ContentValues values=null;
public Quesito() {
super();
}

public Quesito(int codigo, int questao) {
super();
this.id = codigo;
this.questao_id = questao;
}
public Quesito(int id, int questao_id, int ordem, String descricao) {
super();
this.id = id;
this.ordem = ordem;
this.questao_id = questao_id;
this.descricao = descricao;

}

public int getId() {
return id;
}

public void setId(int id) {
this.id = id;
}

public int getQuestao_id() {
return questao_id;
}

public void setQuestao_id(int questao_id) {
this.questao_id = questao_id;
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
public void read(ContentValues values) {
// A null id, questao_id or ordem column fails when unboxed into its int field.
this.id=values.getAsInteger("id");
this.questao_id =values.getAsInteger("questao_id");
this.ordem=values.getAsInteger("ordem");
this.descricao=values.getAsString("descricao");

}

@Override
public void read() {
// For id 5 and questao_id 2 the filter reads "id = 5 AND questao_id = 2".
values=dba.load(tableName, "id = "+id+" AND questao_id = "+questao_id);
read(values);
}

@Override
public void save() {
if(values==null) {
values=new ContentValues();
}
values.put("id",id );
values.put("ordem",ordem );
values.put("questao_id",questao_id );
values.put("descricao",descricao );
dba.save(tableName, values);
}

@Override
public void delete() {
dba.delete(tableName, "id = "+id+" AND questao_id = "+questao_id);

}

public static Quesito load(int id, int questao_id) {
Quesito ques=new Quesito (id,questao_id);
try {
// Any exception during read() makes load return null rather than propagate.
ques.read();
}catch(Exception e) {
ques=null;
}
return ques;
}
@SuppressWarnings({ "unchecked"})
public static ArrayList<Quesito> list (String where, String orderBy) throws IllegalAccessException, InstantiationException {
// The cast is unchecked, so the element type depends on dba.list producing Quesito objects for the
// class argument it is given.
return (ArrayList<Quesito>) dba.list(tableName,where,orderBy,Quesito.class);
}
}
