// Stand-in for the app's bank connection service (bank.service.example/api/v2/bank): which banks
// can be connected, sessions prepared for a device and user, the token and deposits a login at the
// bank panel (routes/bank-panel.js) grants, statements from the bank's ledger (bank-ledger.json),
// and the categories users give terminals. No auth header: the session and token ids are the keys.
const express = require('express');
const state = require('../state');
const bank = require('../bank');

const router = express.Router();
const json = express.json();

function refuse(res, status, message) {
  res.status(status).json({error: true, message});
}

// The app posts an empty object; connection is on while a bank offers it through the panel.
router.post('/api/v2/bank/setting', json, (req, res) => {
  const banks = bank.ledger.banks.filter(b => b.panel).map(b => b.code);
  res.json({is_active: banks.length > 0, banks});
});

router.post('/api/v2/bank/preparetoken', json, (req, res) => {
  const {user_id, bank_id, device_id} = req.body;
  const target = bank.bankByCode(bank_id);
  if (!target || !target.panel) return refuse(res, 400, 'bank not supported');
  if (!state.userById(user_id)) return refuse(res, 400, 'unknown user');
  const now = new Date().toISOString();
  const session = {
    objectId: bank.newId(), user_id, bank_id, device_id, device_type: req.body.device_type,
    os_version: req.body.os_version, nivo_version_number: req.body.nivo_version_number,
    createdAt: now, updatedAt: now,
  };
  bank.sessions.set(session.objectId, session);
  const {granted, ...answer} = session;
  res.json(answer);
});

// The token once the person has logged in at the bank panel; until then the session is refused.
router.post('/api/v2/bank/getsession', json, (req, res) => {
  const session = bank.sessions.get(req.body.session_id);
  if (!session) return refuse(res, 404, 'session not found');
  if (!session.granted) return refuse(res, 403, 'session not granted yet: log in at the bank panel');
  const token = bank.tokens.get(session.granted);
  res.json({
    objectId: token.objectId, session_id: session.objectId, user_id: token.user_id, bank_id: token.bank_id,
    expiration_date: token.expiration_date,
    token_object: {bank: token.bank_id, deposits: token.customer.deposits.map(d => d.number),
      token: token.token, refresh_token: token.refresh_token},
  });
});

// The deposit's ledger rows after `from` up to `to`, as the app reads them (a bare array).
router.post('/api/v2/bank/statement', json, (req, res) => {
  const {token: tokenId, deposit: number, from, to} = req.body;
  const token = bank.tokens.get(tokenId);
  if (!token || Date.parse(token.expiration_date) < Date.now()) return refuse(res, 401, 'invalid token');
  const deposit = token.customer.deposits.find(d => d.number === number);
  if (!deposit) return refuse(res, 403, 'deposit not covered by the token');
  const start = bank.parseJalali(from), end = bank.parseJalali(to);
  if (isNaN(start) || isNaN(end)) return refuse(res, 400, 'from and to must be "yyyy/mm/dd hh:mm:ss"');
  const named = bank.terminals.get(token.user_id) || new Map();
  res.json(deposit.rows.map(row => Object.assign({time_stamp: Date.parse(row.time)}, row))
      .filter(row => row.time_stamp > start && row.time_stamp <= end)
      .sort((a, b) => a.time_stamp - b.time_stamp)
      .map(row => {
        const date = bank.iranDate(row.time_stamp);
        const given = named.get(row.terminal_id) || {};
        return {
          type: row.amount < 0 ? 'withdraw' : 'deposit', amount: row.amount, message: row.message,
          date: date.jalali, jalali_date: date.jalali, gregorian_date: date.gregorian, time: date.time,
          time_stamp: row.time_stamp, bank_code: token.bank_id, terminal_id: row.terminal_id,
          terminal_info: row.terminal_id ? {terminal_id: row.terminal_id, category_id: given.category_id || '',
            terminal_name: given.terminal_name || row.terminal_name || ''} : null,
        };
      }));
});

// The category and name a user gives a terminal, used for that terminal's later statement rows.
router.post('/api/v2/bank/termianl/create', json, (req, res) => {
  const {terminal_id, category_id, terminal_name, user_id} = req.body;
  if (!terminal_id || !user_id) return refuse(res, 400, 'terminal_id and user_id required');
  if (!bank.terminals.has(user_id)) bank.terminals.set(user_id, new Map());
  bank.terminals.get(user_id).set(terminal_id, {category_id: category_id || '', terminal_name: terminal_name || ''});
  res.json({terminal_id, category_id: category_id || '', terminal_name: terminal_name || '', user_id});
});

module.exports = {host: 'bank.service.example', router};
