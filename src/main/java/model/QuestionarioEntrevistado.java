/*
 * Links a questionnaire code to an interviewee code as one row of prs_questionario_entrevistado,
 * read, saved and deleted through the shared DBACore instance. Both codes form the only key and
 * the only data, and no list helper is offered.
 */
package model;

import android.content.ContentValues;

public class QuestionarioEntrevistado implements DBReadable, DBWriteable {
public static final String tableName="prs_questionario_entrevistado";
private static DBACore dba=DBACore.getInstance(null);
private int codQuestionario;
private int codEntrevistado;
private ContentValues values=null;
public QuestionarioEntrevistado() {
super();
}
public QuestionarioEntrevistado(int codQuestionario, int codEntrevistado) {
this.codQuestionario = codQuestionario;
this.codEntrevistado = codEntrevistado;
}
public int getCodQuestionario() {
return codQuestionario;
}
public void setCodQuestionario(int questionario) {
this.codQuestionario = questionario;
}
public int getCodEntrevistado() {
return codEntrevistado;
}
public void setCodEntrevistado(int entrevistado) {
this.codEntrevistado = entrevistado;
}

@Override
public void read() {
// Both codes are concatenated into the filter, e.g. 8 and 21 give "codQuestionario = 8 AND
// codEntrevistado = 21".
values=dba.load(tableName, "codQuestionario = "+codQuestionario+" AND codEntrevistado = "+codEntrevistado);
read(values);
}
public void read(ContentValues values) {
// Both values are unboxed, so a null code in the map throws NullPointerException.
codQuestionario=values.getAsInteger("codQuestionario");
codEntrevistado=values.getAsInteger("codEntrevistado");
}

@Override
public void save() {
if(values==null) {
values=new ContentValues();
}
// Only the two key codes are put; any other keys left from a previous read() stay in the reused
// map.
values.put("codQuestionario", codQuestionario);
values.put("codEntrevistado", codEntrevistado);
dba.save(tableName, values);
}

@Override
public void delete() {
dba.delete(tableName, "codQuestionario = "+codQuestionario+" AND codEntrevistado = "+codEntrevistado);
}
}
