-- Schema of the database that the app ships as assets/data.db (built from this file by sqlite3).
-- user_version is the database's version: it must equal the base_version string resource.
PRAGMA user_version = 1;

CREATE TABLE bpf_config (
    cfg_key text PRIMARY KEY,
    cfg_value text
);

CREATE TABLE bpf_usuario (
    id integer PRIMARY KEY,
    nome text,
    login text,
    senha text,
    email text
);

CREATE TABLE bpf_planilha (
    id integer PRIMARY KEY,
    nome text,
    descricao text,
    data_agendamento date,
    data_cadastro date,
    ultima_aplicacao date,
    frequencia integer,
    repetir_a_cada integer,
    dia integer,
    domingo boolean,
    segunda boolean,
    terca boolean,
    quarta boolean,
    quinta boolean,
    sexta boolean,
    sabado boolean
);

CREATE TABLE bpf_questao (
    id integer NOT NULL,
    planilha_id integer NOT NULL,
    ordem integer,
    tipo integer,
    tamanho_maximo integer,
    permite_decimal boolean,
    obrigatorio boolean,
    valor_minimo float,
    valor_maximo float,
    mascara text,
    descricao text,
    ajuda text,
    valor_padrao text,
    PRIMARY KEY (id, planilha_id)
);

CREATE TABLE bpf_opcao (
    id integer NOT NULL,
    questao_id integer NOT NULL,
    ordem integer,
    descricao text,
    PRIMARY KEY (id, questao_id)
);

CREATE TABLE bpf_quesito (
    id integer NOT NULL,
    questao_id integer NOT NULL,
    ordem integer,
    descricao text,
    PRIMARY KEY (id, questao_id)
);

CREATE TABLE bpf_empresa (
    id integer PRIMARY KEY,
    nome text,
    atividade text,
    registro text
);

CREATE TABLE bpf_aplicacao (
    id integer NOT NULL,
    usuario_id integer NOT NULL,
    planilha_id integer,
    empresa_id integer,
    data_inicio date,
    hora_inicio text,
    data_fim date,
    hora_fim text,
    observacao text,
    situacao integer,
    estado integer,
    __dirty boolean,
    PRIMARY KEY (id, usuario_id)
);

CREATE TABLE bpf_resposta (
    id integer,
    usuario_id integer NOT NULL,
    aplicacao_id integer NOT NULL,
    questao_id integer NOT NULL,
    planilha_id integer,
    opcao_id integer NOT NULL,
    quesito_id integer NOT NULL,
    valor text,
    foto text,
    descricao text,
    acao_corretiva text,
    PRIMARY KEY (usuario_id, aplicacao_id, questao_id, opcao_id, quesito_id)
);

CREATE TABLE prs_questionario_entrevistado (
    codQuestionario integer NOT NULL,
    codEntrevistado integer NOT NULL,
    PRIMARY KEY (codQuestionario, codEntrevistado)
);
