// Stand-in for the bank panel (bank.api.example) that the app opens in the browser for a prepared
// session: a plain page where the person logs in at the bank; a login that the bank accepts grants
// the session a token for that customer's deposits (read back by getsession, routes/bank-service.js).
const express = require('express');
const bank = require('../bank');

const router = express.Router();
const TOKEN_DAYS = 90;

function find(req, res) {
  const target = bank.bankByCode(req.params.code);
  const session = bank.sessions.get(req.params.session);
  if (!target || !session || session.bank_id !== target.code) {
    bank.page(res, 404, {title: 'Session not found', text: 'Start the connection again from the app.'});
    return {};
  }
  return {target, session};
}

router.get('/api/v2/bank/gettoken/:code/:session', (req, res) => {
  const {target, session} = find(req, res);
  if (!session) return;
  if (session.granted) {
    return bank.page(res, 200, {title: target.name + ' bank', text: 'Already connected. Return to the app.'});
  }
  bank.page(res, 200, {title: target.name + ' bank', form: req.originalUrl,
    text: 'Log in to let the app read your deposits\' statements.'});
});

router.post('/api/v2/bank/gettoken/:code/:session', express.urlencoded({extended: false}), (req, res) => {
  const {target, session} = find(req, res);
  if (!session) return;
  const customer = bank.login(target, req.body.username, req.body.password);
  if (!customer) {
    return bank.page(res, 401, {title: target.name + ' bank', form: req.originalUrl,
      text: 'Log in to let the app read your deposits\' statements.', error: 'Wrong username or password.'});
  }
  const token = {
    objectId: bank.newId(), user_id: session.user_id, bank_id: target.code, customer,
    token: bank.newId(), refresh_token: bank.newId(),
    expiration_date: new Date(Date.now() + TOKEN_DAYS * 24 * 3600 * 1000).toISOString(),
  };
  bank.tokens.set(token.objectId, token);
  session.granted = token.objectId;
  session.updatedAt = new Date().toISOString();
  bank.page(res, 200, {title: target.name + ' bank', text: 'Connected. Return to the app to pick a deposit.'});
});

module.exports = {host: 'bank.api.example', router};
