/*
 * Persists a company record in bpf_empresa keyed by id through the shared DBACore. read loads and
 * parses the row, save writes a ContentValues through a replace, and list builds objects via the
 * no-argument constructor and read(ContentValues). The database must already be connected.
 */
package model;

import android.content.ContentValues;

import java.util.ArrayList;

public class Empresa implements DBReadable, DBWriteable, DBListable {
	public static final String tableName = "bpf_empresa";	
	private static DBACore dba = DBACore.getInstance(null);

	private int id;
	private String nome;
	private String atividade;
	private String registro;
	
	/**
	 * Holds the row from read(); save writes into it, so other loaded columns are kept.
	 */
	private ContentValues values = null;

	/**
	 * Needed by DBACore.list, which instantiates with Class.newInstance.
	 */
	public Empresa() {
	}
	
	public Empresa(int id) {		
		setId(id);
	}
	
	public Empresa(int id, String nome,	String atividade, String registro) {
		this.id = id;
		this.nome = nome; 
		this.atividade = atividade;
		this.registro = registro;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public String getRegistro() {
		return registro;
	}

	public void setRegistro(String registro) {
		this.registro = registro;
	}

	public String getAtividade() {
		return atividade;
	}

	public void setAtividade(String atividade) {
		this.atividade = atividade;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	@Override
	public void read(ContentValues values) {
		// id is unboxed, so a row without it throws; the static load turns that into null.
		id = values.getAsInteger("id");
		registro = values.getAsString("registro");
		atividade = values.getAsString("atividade");
		nome = values.getAsString("nome");
		
	}	

	@Override
	public void read() {
		values = dba.load(tableName, "id = " + id);
		
		read(values);
	}

	/**
	 * Returns null when the row is missing, since dba.load then yields null and read fails.
	 */
	public static Empresa load(int id) {
		Empresa empresa;
		
		try {			
			empresa = new Empresa(id);			
			empresa.read();
		} catch (Exception e) {			
			empresa = null;
		}
		
		return empresa;
	}

	@Override
	public void save() {
		if (values == null)
			values = new ContentValues();
		values.put("id", id);
		values.put("nome", nome);		
		values.put("registro", registro);
		values.put("atividade", atividade);
		
		dba.save(tableName, values);
	}
	
	@Override
	public void delete() {	
		dba.delete(tableName, "id = " + id);
	}

	public static ArrayList<Empresa> list(String where, String orderBy)
			throws IllegalAccessException, InstantiationException {

		return (ArrayList<Empresa>) dba.list(tableName, where, orderBy, Empresa.class);
	}
}
