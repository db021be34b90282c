/*
 * Persists one bpf_resposta row, an answer given by a user within an application to a question,
 * optionally tied to an option and a quesito, with a value, photo, description and corrective
 * action. read() and load locate a row by the user, application, question, option and quesito ids,
 * while delete() matches on id and a different set of columns. read(ContentValues) turns a null
 * option or quesito into 0. The static helpers list or delete by an arbitrary filter or list one
 * application's answers.
 */
package model;

import android.content.ContentValues;

import java.util.ArrayList;

public class Resposta implements DBWriteable, DBReadable, DBListable {
public static final String tableName="bpf_resposta";
private static DBACore dba=DBACore.getInstance(null);
private int id;
private int usuario_id;
private int aplicacao_id;
private int questao_id;
private int opcao_id;
private int quesito_id;
private String valor;
private int planilha_id;
private String foto;
private String descricao;
private String acao_corretiva;
private ContentValues values=null;
public Resposta() {
super();
}
/**
 * Sets exactly the five fields that read() filters on, so the result is ready for read().
 */
public Resposta(int usuario_id, int aplicacao_id, int questao_id, int opcao_id, int quesito_id) {
super();
this.usuario_id = usuario_id;
this.aplicacao_id = aplicacao_id;
this.questao_id = questao_id;
this.opcao_id = opcao_id;
this.quesito_id = quesito_id;
}

/**
 * planilha_id comes fifth and the quesito id last, an order unlike the field declarations that
 * callers must follow.
 */
public Resposta(int id, int usuario_id, int aplicacao_id, int questao_id, int planilha_id, int opcao_id, String valor,
String foto, String descricao, String acao_corretiva, int quesito) {
super();
this.id = id;
this.usuario_id = usuario_id;
this.aplicacao_id = aplicacao_id;
this.questao_id = questao_id;
this.valor = valor;
this.planilha_id = planilha_id;
this.opcao_id = opcao_id;
this.foto = foto;
this.descricao = descricao;
this.acao_corretiva = acao_corretiva;
this.quesito_id = quesito;
}
public int getId() {
return id;
}
public void setId(int id) {
this.id = id;
}
public int getUsuario_id() {
return usuario_id;
}
public void setUsuario_id(int usuario_id) {
this.usuario_id = usuario_id;
}
public int getAplicacao_id() {
return aplicacao_id;
}
public void setAplicacao_id(int aplicacao_id) {
this.aplicacao_id = aplicacao_id;
}
public int getQuestao_id() {
return questao_id;
}
public void setQuestao_id(int questao_id) {
this.questao_id = questao_id;
}
public int getPlanilha_id() {
return planilha_id;
}
public void setPlanilha_id(int planilha_id) {
this.planilha_id = planilha_id;
}
public int getOpcao_id() {
return opcao_id;
}
public void setOpcao_id(int opcao_id) {
this.opcao_id = opcao_id;
}
public String getValor() {
return valor;
}
public void setValor(String valor) {
this.valor = valor;
}
public String getFoto() {
return foto;
}
public void setFoto(String foto) {
this.foto = foto;
}
public String getDescricao() {
return descricao;
}
public void setDescricao(String descricao) {
this.descricao = descricao;
}
public String getAcao_corretiva() {
return acao_corretiva;
}
public void setAcao_corretiva(String acao_corretiva) {
this.acao_corretiva = acao_corretiva;
}
public int getQuesito_id() {
return quesito_id;
}
public void setQuesito_id(int quesito_id) {
this.quesito_id = quesito_id;
}

@Override
public void delete() {
// The filter uses id with the user, application, quesito and question ids but not opcao_id, e.g.
// "id = 9 AND usuario_id = 1 AND aplicacao_id = 2 AND quesito_id = 0 AND questao_id = 5".
dba.delete(tableName, "id = "+id+" AND usuario_id = "+usuario_id+" AND aplicacao_id = "+aplicacao_id+" AND quesito_id = "+quesito_id+" AND questao_id = "+questao_id);
}
/**
 * Passes the caller's where text to dba.delete unchanged, so one call can remove many answers.
 */
public static void delete(String where) {
dba.delete(tableName, where);
}
@Override
public void save() {
// Reuses the map from the last read() when present, so only these eleven keys are replaced.
if(values==null) {
values=new ContentValues();
}
values.put("id", id);
values.put("usuario_id", usuario_id);
values.put("aplicacao_id", aplicacao_id);
values.put("questao_id", questao_id);
values.put("planilha_id", planilha_id);
values.put("opcao_id", opcao_id);
values.put("valor", valor);
values.put("foto", foto);
values.put("descricao", descricao);
values.put("acao_corretiva", acao_corretiva);
values.put("quesito_id", quesito_id);
dba.save(tableName, values);
}
@Override
public void read(ContentValues values) {
// id, usuario_id, aplicacao_id, questao_id and planilha_id are unboxed directly, so a null in any
// of them throws.
this.id=values.getAsInteger("id");
this.usuario_id=values.getAsInteger("usuario_id");
this.aplicacao_id=values.getAsInteger("aplicacao_id");
this.questao_id=values.getAsInteger("questao_id");
this.valor=values.getAsString("valor");
this.foto=values.getAsString("foto");
this.descricao=values.getAsString("descricao");
this.acao_corretiva=values.getAsString("acao_corretiva");
this.planilha_id=values.getAsInteger("planilha_id");
//se a resposta for nula recebe o valor 0
Integer aux=values.getAsInteger("opcao_id");
if(aux==null) {
this.opcao_id=0;
}else {
this.opcao_id=aux;
}
// The quesito id gets the same null-to-0 default as the option id above.
aux=values.getAsInteger("quesito_id");
if(aux==null) {
this.quesito_id=0;
}else {
this.quesito_id=aux;
}
}
/**
 * Any exception from read() makes load return null.
 */
public static Resposta load(int usuario_id, int aplicacao_id, int questao_id, int opcao_id,int quesito_id) {
Resposta rsp=new Resposta(usuario_id, aplicacao_id, questao_id, opcao_id, quesito_id);
try {
rsp.read();
}catch(Exception e) {
rsp=null;
}
return rsp;
}
@Override
public void read() {
// The row id is not part of this filter, e.g. "usuario_id = 1 AND aplicacao_id = 2 AND questao_id
// = 5 AND opcao_id = 0 AND quesito_id = 0".
values=dba.load(tableName, "usuario_id = "+usuario_id+" AND aplicacao_id = "+aplicacao_id+" AND questao_id = "+questao_id+" AND opcao_id = "+opcao_id+" AND quesito_id = "+quesito_id);
read(values);
}
@SuppressWarnings("unchecked")
public static ArrayList<Resposta> list(String where, String orderBy) throws IllegalAccessException, InstantiationException {
return (ArrayList<Resposta>) dba.list(tableName, where, orderBy,Resposta.class);
}
public static ArrayList<Resposta> list(Aplicacao aplicacao) throws IllegalAccessException, InstantiationException{
// Filters on the application's getId() and sorts by questao_id; a null aplicacao throws
// NullPointerException.
return Resposta.list("aplicacao_id = "+aplicacao.getId(),"questao_id");
}
}
