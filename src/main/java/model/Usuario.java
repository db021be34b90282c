/*
 * Maps the app's stored user in bpf_usuario to fields and back. read() loads with no filter and
 * keeps the row; load() wraps that and turns any failure into null; save() writes the fields into
 * the kept row, or a new one, and delete() removes by id.
 */
package model;

import android.content.ContentValues;

public class Usuario implements DBReadable, DBWriteable, DBListable {
	public static final String tableName = "bpf_usuario";
	private static DBACore dba = DBACore.getInstance(null);

	private int id;
	private String nome;
	private String login;
	private String senha;
	private String email;

	private ContentValues values = null;

	public Usuario() {
	}

	public Usuario(int id, String nome, String login, String senha, String email) {
		this.id = id;
		this.nome = nome;
		this.login = login;
		this.senha = senha;
		this.email = email;
	}

	public int getId() {
		return id;
	}

	public String getNome() {
		return nome;
	}

	public String getLogin() {
		return login;
	}

	public String getSenha() {
		return senha;
	}

	@Override
	public void read(ContentValues values) {
		id = values.getAsInteger("id");
		nome = values.getAsString("nome");
		login = values.getAsString("login");
		senha = values.getAsString("senha");
		email = values.getAsString("email");
	}

	/**
	 * Reads the one stored user.
	 */
	@Override
	public void read() {
		// With a null selection no id is used, so whichever row dba.load returns is taken as the
		// user.
		values = dba.load(tableName, null);

		read(values);
	}

	/**
	 * The stored user, or null when there is none.
	 */
	public static Usuario load() {
		Usuario usuario;

		// Any exception from the read yields null, which is how RegistrosTest sees no user before
		// a save and after delete.
		try {
			usuario = new Usuario();
			usuario.read();
		} catch (Exception e) {
			usuario = null;
		}

		return usuario;
	}

	@Override
	public void save() {
		if (values == null)
			values = new ContentValues();
		values.put("id", id);
		values.put("nome", nome);
		values.put("login", login);
		values.put("senha", senha);
		values.put("email", email);

		dba.save(tableName, values);
	}

	@Override
	public void delete() {
		dba.delete(tableName, "id = " + id);
	}
}
