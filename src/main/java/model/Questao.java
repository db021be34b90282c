/*
 * Persists one bpf_questao row, keyed by id and planilha_id, through the shared DBACore instance.
 * Besides its identity and order, a row carries a type code, a maximum length, decimal and
 * required flags, optional numeric bounds, a mask, a description, help text and a default value.
 * read() loads by the key pair and read(ContentValues) decodes a map, giving defaults to the
 * nullable int and boolean columns. save() encodes the fields into a reused map for dba.save. The
 * static load and list helpers wrap these calls.
 */
package model;

import android.content.ContentValues;

import java.util.ArrayList;

public class Questao implements DBReadable, DBListable, DBWriteable {
public static final String tableName="bpf_questao";
private static DBACore dba=DBACore.getInstance(null);
private int id;
private int planilha_id;
private int ordem;
private int tipo;
private int tamanho_maximo;
private boolean permite_decimal;
private boolean obrigatorio;
/**
 * Boxed Float, so a missing minimum or maximum stays null instead of becoming 0.
 */
private Float valor_minimo;
private Float valor_maximo;
private String mascara;
private String descricao;
private String ajuda;
private String valor_padrao;
/**
 * Map from the last read(), reused by save() so keys it does not set stay in place.
 */
private ContentValues values=null;
public Questao() {
super();
}
public Questao(int codigo, int codQuestionario) {
super();
this.id = codigo;
this.planilha_id = codQuestionario;
}
/**
 * Arguments start with planilha_id and put id seventh, so callers must follow this order and not
 * the order the fields are declared in.
 */
public Questao(int planilha_id, int ordem, int tipo, int tamanho_maximo, boolean permite_decimal,
boolean obrigatorio, int id, Float valor_minimo, Float valor_maximo, String mascara, String descricao,
String ajuda, String valor_padrao) {
super();
this.planilha_id = planilha_id;
this.ordem = ordem;
this.tipo = tipo;
this.tamanho_maximo = tamanho_maximo;
this.permite_decimal = permite_decimal;
this.obrigatorio = obrigatorio;
this.id = id;
this.valor_minimo = valor_minimo;
this.valor_maximo = valor_maximo;
this.mascara = mascara;
this.descricao = descricao;
this.ajuda = ajuda;
this.valor_padrao = valor_padrao;
}

public int getId() {
return id;
}

public void setId(int id) {
this.id = id;
}

public int getPlanilha_id() {
return planilha_id;
}

public void setPlanilha_id(int planilha_id) {
this.planilha_id = planilha_id;
}

public int getOrdem() {
return ordem;
}

public void setOrdem(int ordem) {
this.ordem = ordem;
}

public int getTipo() {
return tipo;
}

public void setTipo(int tipo) {
this.tipo = tipo;
}

public int getTamanho_maximo() {
return tamanho_maximo;
}

public void setTamanho_maximo(int tamanho_maximo) {
this.tamanho_maximo = tamanho_maximo;
}

public boolean isPermite_decimal() {
return permite_decimal;
}

public void setPermite_decimal(boolean permite_decimal) {
this.permite_decimal = permite_decimal;
}

public boolean isObrigatorio() {
return obrigatorio;
}

public void setObrigatorio(boolean obrigatorio) {
this.obrigatorio = obrigatorio;
}

public Float getValor_minimo() {
return valor_minimo;
}

public void setValor_minimo(Float  valor_minimo) {
this.valor_minimo = valor_minimo;
}

public Float  getValor_maximo() {
return valor_maximo;
}

public void setValor_maximo(Float  valor_maximo) {
this.valor_maximo = valor_maximo;
}

public String getMascara() {
return mascara;
}

public void setMascara(String mascara) {
this.mascara = mascara;
}

public String getDescricao() {
return descricao;
}

public void setDescricao(String descricao) {
this.descricao = descricao;
}

public String getAjuda() {
return ajuda;
}

public void setAjuda(String ajuda) {
this.ajuda = ajuda;
}

public String getValor_padrao() {
return valor_padrao;
}

public void setValor_padrao(String valor_padrao) {
this.valor_padrao = valor_padrao;
}

@Override
public void read() {
// For id 12 and planilha_id 4 the filter becomes "id = 12 AND planilha_id = 4".
values=dba.load(tableName, "id = "+id+" AND planilha_id = "+planilha_id);
read(values);
}
@Override
public void read(ContentValues values) {
// id, planilha_id, ordem and tipo are unboxed directly, so a null in any of them throws; only the
// columns below get defaults.
id=values.getAsInteger("id");
planilha_id=values.getAsInteger("planilha_id");
ordem=values.getAsInteger("ordem");
tipo=values.getAsInteger("tipo");
// A null tamanho_maximo becomes 0 instead of failing on unboxing.
Integer intaux=values.getAsInteger("tamanho_maximo");
if(intaux==null) {
tamanho_maximo=0;
}else{
tamanho_maximo=intaux;
}
// A missing permite_decimal or obrigatorio reads as false; booleanAux is reused for both checks.
Boolean booleanAux=values.getAsBoolean("permite_decimal");
if(booleanAux==null) {
permite_decimal=false;
}else{
permite_decimal=booleanAux;
}
booleanAux=values.getAsBoolean("obrigatorio");
if(booleanAux==null) {
obrigatorio=false;
}else{
obrigatorio=booleanAux;
}
// Float and String columns are copied as they are, so a null column leaves the field null.
valor_minimo=values.getAsFloat("valor_minimo");
valor_maximo=values.getAsFloat("valor_maximo");
descricao=values.getAsString("descricao");
ajuda=values.getAsString("ajuda");
valor_padrao=values.getAsString("valor_padrao");
mascara=values.getAsString("mascara");
}
public static Questao load(int codigo, int codQuestionario) {
Questao qst=new Questao(codigo, codQuestionario);
try{
// Any exception while reading makes load return null instead of a partly filled object.
qst.read();
}catch(Exception e) {
qst=null;
}
return qst;
}

@SuppressWarnings({ "unchecked"})
public static ArrayList<Questao> list (String where, String orderBy) throws IllegalAccessException, InstantiationException {
return (ArrayList<Questao>) dba.list(tableName, where, orderBy,Questao.class);
}
@Override
public void save() {
// The map from the last read() is kept when present, so only the keys set below are replaced.
if(values==null) {values=new ContentValues();
}
values.put("planilha_id", planilha_id);
values.put("ordem", ordem);
values.put("tipo", tipo);
values.put("mascara", mascara);
values.put("tamanho_maximo", tamanho_maximo);
// The flags are written as the strings "Y" or "N", not as boolean values; obrigatorio true is
// stored as "Y".
values.put("permite_decimal", (permite_decimal?"Y":"N"));
values.put("obrigatorio", (obrigatorio?"Y":"N"));
values.put("id", id);
// Null bounds go into the map as null values rather than being skipped.
values.put("valor_minimo", valor_minimo);
values.put("valor_maximo", valor_maximo);
values.put("descricao", descricao);
values.put("ajuda", ajuda);
values.put("valor_padrao", valor_padrao);
dba.save(tableName, values);
}
@Override
public void delete() {
// Same key pair as read(), with planilha_id listed first, e.g. "planilha_id = 4 AND id = 12".
dba.delete(tableName, "planilha_id = "+planilha_id+" AND id = "+id);
}
}
