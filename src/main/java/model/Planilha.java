/*
 * Maps one row of bpf_planilha, a scheduled checklist, to fields and back, and tells whether its
 * application is late. read(ContentValues) fills the fields from a row. read() first loads the row
 * for the current id and keeps it, and save() writes the fields into that kept row, or a new one,
 * before handing it to DBACore. Dates go to the table as yyyy-MM-dd text and weekday flags as Y or
 * N. aplicacaoAtrasada builds a schedule object for the frequencia code and asks it.
 */
package model;

import android.content.ContentValues;
import android.text.format.DateFormat;

import java.util.ArrayList;
import java.util.Calendar;

public class Planilha implements DBReadable, DBWriteable, DBListable {
	public static final String tableName = "bpf_planilha";
	/**
	 * Fetched once when the class loads, with no context given, and shared by all instances.
	 */
	private static DBACore dba = DBACore.getInstance(null);

	private int id;
	private String nome;
	private String descricao;
	private Calendar data;
	private Calendar data_cadastro;
	private Calendar ultima_aplicacao;
	private int frequencia;
	private int repetir_a_cada;
	private int dia;
	private boolean domingo;
	private boolean segunda;
	private boolean terca;
	private boolean quarta;
	private boolean quinta;
	private boolean sexta;
	private boolean sabado;
	private Integer status;

	/**
	 * Row last loaded by read(); save() puts its columns over this same object, so any other keys
	 * it holds go to dba.save unchanged.
	 */
	private ContentValues values = null;

	public Planilha() {
	}

	public Planilha(int id) {
		this.id = id;
	}

	public Planilha(int id, String nome, String descricao, Calendar data, Calendar data_cadastro,
			Calendar ultima_aplicacao, int frequencia, int repetir_a_cada, int dia,
			boolean domingo, boolean segunda, boolean terca, boolean quarta,
			boolean quinta, boolean sexta, boolean sabado) {
		this.id = id;
		this.nome = nome;
		this.descricao = descricao;
		this.data = data;
		this.data_cadastro = data_cadastro;
		this.ultima_aplicacao = ultima_aplicacao;
		this.frequencia = frequencia;
		this.repetir_a_cada = repetir_a_cada;
		this.dia = dia;
		this.domingo = domingo;
		this.segunda = segunda;
		this.terca = terca;
		this.quarta = quarta;
		this.quinta = quinta;
		this.sexta = sexta;
		this.sabado = sabado;
	}

	public int getId() {
		return id;
	}

	public String getNome() {
		return nome;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setUltima_aplicacao(Calendar ultima_aplicacao) {
		this.ultima_aplicacao = ultima_aplicacao;
	}

	/**
	 * Not stored: set by QuasarController.listPlanilhas (2 late, 3 applied today), null otherwise.
	 */
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public boolean aplicacaoAtrasada() {
		Agendamento agendamento;
		// Codes 1 to 4 pick daily, weekly, monthly and yearly schedules; any other code is never
		// late.
		switch (frequencia) {
		case 1:
			agendamento = new AgendamentoDiario(ultima_aplicacao, data_cadastro);
			break;
		case 2:
			agendamento = new AgendamentoSemanal(ultima_aplicacao, data_cadastro, repetir_a_cada,
					domingo, segunda, terca, quarta, quinta, sexta, sabado);
			break;
		case 3:
			agendamento = new AgendamentoMensal(ultima_aplicacao, data_cadastro, repetir_a_cada, dia);
			break;
		case 4:
			// The yearly schedule counts from data, the stored data_agendamento, where the other
			// three count from data_cadastro.
			agendamento = new AgendamentoAnual(ultima_aplicacao, data, repetir_a_cada);
			break;
		default:
			return false;
		}
		return agendamento.aplicacaoAtrasada();
	}

	@Override
	public void read(ContentValues values) {
		// The int and boolean fields unbox what ContentValues returns, so these columns must be
		// present and non-null.
		id = values.getAsInteger("id");
		nome = values.getAsString("nome");
		descricao = values.getAsString("descricao");
		// The data field comes from the data_agendamento column, the name save() writes it under.
		data = dba.parseCalendar(values.getAsString("data_agendamento"));
		data_cadastro = dba.parseCalendar(values.getAsString("data_cadastro"));
		ultima_aplicacao = dba.parseCalendar(values.getAsString("ultima_aplicacao"));
		frequencia = values.getAsInteger("frequencia");
		repetir_a_cada = values.getAsInteger("repetir_a_cada");
		dia = values.getAsInteger("dia");
		domingo = values.getAsBoolean("domingo");
		segunda = values.getAsBoolean("segunda");
		terca = values.getAsBoolean("terca");
		quarta = values.getAsBoolean("quarta");
		quinta = values.getAsBoolean("quinta");
		sexta = values.getAsBoolean("sexta");
		sabado = values.getAsBoolean("sabado");
	}

	@Override
	public void read() {
		values = dba.load(tableName, "id = " + id);

		read(values);
	}

	@Override
	public void save() {
		if (values == null)
			values = new ContentValues();
		values.put("id", id);
		values.put("nome", nome);
		values.put("descricao", descricao);
		// For example 4 March 2024 is stored as 2024-03-04, the text that where clauses such as
		// those in RegistrosTest compare against.
		values.put("data_agendamento", DateFormat.format("yyyy-MM-dd", data).toString());
		values.put("data_cadastro", DateFormat.format("yyyy-MM-dd", data_cadastro).toString());
		values.put("ultima_aplicacao", DateFormat.format("yyyy-MM-dd", ultima_aplicacao).toString());
		values.put("frequencia", frequencia);
		values.put("repetir_a_cada", repetir_a_cada);
		values.put("dia", dia);
		// Stored as Y or N so where clauses can test them as text, such as segunda = 'Y'.
		values.put("domingo", domingo ? "Y" : "N");
		values.put("segunda", segunda ? "Y" : "N");
		values.put("terca", terca ? "Y" : "N");
		values.put("quarta", quarta ? "Y" : "N");
		values.put("quinta", quinta ? "Y" : "N");
		values.put("sexta", sexta ? "Y" : "N");
		values.put("sabado", sabado ? "Y" : "N");

		dba.save(tableName, values);
	}

	@Override
	public void delete() {
		dba.delete(tableName, "id = " + id);
	}

	/**
	 * where and orderBy are SQL fragments handed to dba.list, and a null where lists every row.
	 * The cast relies on dba.list building Planilha objects for Planilha.class.
	 */
	public static ArrayList<Planilha> list(String where, String orderBy)
			throws IllegalAccessException, InstantiationException {

		return (ArrayList<Planilha>) dba.list(tableName, where, orderBy, Planilha.class);
	}
}
