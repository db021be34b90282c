/*
 * Persists one application record in bpf_aplicacao through the shared DBACore. save maps the
 * fields into a ContentValues row, with each date split into date and time strings. read loads the
 * row matching id and planilha_id and parses it back. list builds one object per matching row via
 * the no-argument constructor and read(ContentValues). The database must already be connected,
 * because these calls use DBACore's connection directly.
 */
package model;

import android.content.ContentValues;
import android.text.format.DateFormat;

import java.util.ArrayList;
import java.util.Calendar;


public class Aplicacao implements DBWriteable, DBReadable, DBListable {
	
	public static final String tableName = "bpf_aplicacao";

	/**
	 * Taken at class load: getInstance returns the existing singleton, and the null Context only
	 * reaches a new instance if none was made yet.
	 */
	private static final DBACore dba = DBACore.getInstance(null);	

	private int id;
	private int planilha_id;
	private int usuario_id;
	private int empresa_id;
	private Calendar data_inicio;
	private Calendar data_fim;
	private String observacao;
	private int situacao;
	private int estado;
	
	/**
	 * Stored as Y or N, the form DBACore turns back into a Boolean for boolean columns.
	 */
	private boolean __dirty;
	
	/**
	 * Kept between calls: read() leaves the loaded row here and save() writes into it, so keys
	 * that save does not overwrite keep their earlier values.
	 */
	private ContentValues values = null;
	Calendar calendar = Calendar.getInstance();

	/**
	 * Required by DBACore.list, which creates rows with Class.newInstance.
	 */
	public Aplicacao() {
	}

	public Aplicacao(int id, int planilha_id) {
		this.id = id;
		this.planilha_id = planilha_id;
	}

	public Aplicacao(int id, int usuario_id, int planilha_id, int empresa_id, Calendar data_inicio,
			Calendar data_fim, String observacao, int  situacao, int  estado) {
		this.id = id;
		this.usuario_id = usuario_id;
		this.planilha_id = planilha_id;
		this.empresa_id = empresa_id;
		this.data_inicio = data_inicio;
		this.data_fim = data_fim;
		this.observacao = observacao;
		this.situacao = situacao;
		this.estado = estado;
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

	public int getPlanilha_id() {
		return planilha_id;
	}

	public void setPlanilha_id(int planilha_id) {
		this.planilha_id = planilha_id;
	}

	public Calendar getData_inicio() {
		return data_inicio;
	}

	public void setData_inicio(Calendar data_inicio) {
		this.data_inicio = data_inicio;
	}

	public Calendar getData_fim() {
		return data_fim;
	}

	public void setData_fim(Calendar data_fim) {
		this.data_fim = data_fim;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}
	
	public int getEstado() {
		return estado;
	}

	public void setEstado(int estado) {
		this.estado = estado;
	}

	public int getSituacao() {
		return situacao;
	}

	public void setSituacao(int situacao) {
		this.situacao = situacao;
	}

	public int getEmpresa_id() {
		return empresa_id;
	}

	public void setEmpresa_id(int empresa_id) {
		this.empresa_id = empresa_id;
	}
	
	public boolean is__dirty() {
		return __dirty;
	}

	public void set__dirty(boolean __dirty) {
		this.__dirty = __dirty;
	}

	public Calendar getCalendar() {
		return calendar;
	}

	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
	}
	
	@Override
	public void delete() {
		// Matches on both id and usuario_id, so a row with the same id but another usuario_id is
		// left alone.
		dba.delete(tableName, "id = " + id + " AND usuario_id = " + usuario_id);
	}


	@Override
	public void save() {
		if (values == null)
			values = new ContentValues();

		values.put("id", id);
		values.put("usuario_id", usuario_id);
		values.put("planilha_id", planilha_id);
		values.put("empresa_id", empresa_id);
		// Date and time go into separate columns; read joins them with a space into the form
		// parseCalendar reads as a date-time.
		values.put("data_inicio", DateFormat.format("yyyy-MM-dd", data_inicio).toString());		
		values.put("hora_inicio", DateFormat.format("kk:mm:ss", data_inicio).toString());
		// With no end date, data_fim and hora_fim are not put. The replace then leaves them at the
		// table defaults, unless values still holds them from read().
		if (data_fim != null){
			values.put("data_fim", DateFormat.format("yyyy-MM-dd", data_fim).toString());
			values.put("hora_fim", DateFormat.format("kk:mm:ss", data_fim).toString());
		}
		values.put("observacao", observacao);
		values.put("situacao", situacao);
		values.put("estado", estado);
		values.put("__dirty", __dirty ? "Y" : "N");
		
		dba.save(tableName, values);
	}

	@Override
	public void read() {
		// A missing row yields null here, so read(values) throws and the static load returns null.
		values = dba.load(tableName, "id = " + id
				+ " AND planilha_id = " + planilha_id);

		read(values);

		
	}

	@Override
	public void read(ContentValues values) {
		id = values.getAsInteger("id");
		usuario_id = values.getAsInteger("usuario_id");
		planilha_id = values.getAsInteger("planilha_id");
		observacao = values.getAsString("observacao");
		
		if (values.getAsString("data_inicio") != null){
			data_inicio = dba.parseCalendar(values.getAsString("data_inicio") + " " + values.getAsString("hora_inicio"));
		}else{
			data_inicio = dba.parseCalendar( values.getAsString("data_inicio") );
		}		
		
		// The end is rebuilt only when hora_fim is present; otherwise data_fim is null.
		if (values.getAsString("hora_fim") != null){
			data_fim = dba.parseCalendar(values.getAsString("data_fim") + " " + values.getAsString("hora_fim"));
		}else{
			data_fim = null;
		}
		
		// A missing situacao, estado or empresa_id falls back to 0.
		Integer aux = values.getAsInteger("situacao");
		if ( aux == null )
			situacao = 0 ;
		else 
			situacao = aux;

		aux = values.getAsInteger("estado");
		if ( aux == null )
			estado = 0 ;
		else 
			estado = aux;
		
		aux = values.getAsInteger("empresa_id") ;
		if ( aux == null )
			empresa_id = 0 ;
		else 
			empresa_id = aux;
		
	}

	/**
	 * Returns null on any failure, including when no row matches.
	 */
	public static Aplicacao load(int codigo, int codQuestionario) {
		Aplicacao ent = new Aplicacao(codigo, codQuestionario);

		try {			
			ent.read();
		} catch (Exception e) {			
			ent = null;
		}
		return ent;
	}

	public static ArrayList<Aplicacao> list(String where, String orderBy)
			throws IllegalAccessException, InstantiationException {

		return (ArrayList<Aplicacao>) dba.list(tableName, where, orderBy, Aplicacao.class);
	}

	
}
